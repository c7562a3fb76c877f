// Stand-in for RongCloud IM's message content base class (io.rong.imlib.model.MessageContent): the payload of a Message.
package io.rong.imlib.model;

/**
 * Empty here; the real class is Parcelable and declares encode().
 */
public abstract class MessageContent {
}
