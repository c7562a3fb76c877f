// Stand-in for RongCloud push's channel type (io.rong.push.PushType): which push channel delivered a notification.
package io.rong.push;

public enum PushType {
    RONG("RONG"), HUAWEI("HW"), XIAOMI("MI"), GOOGLE_FCM("FCM"), MEIZU("MEIZU"), VIVO("VIVO"), OPPO("OPPO");

    private final String name;

    PushType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The type whose getName() is name, or RONG. */
    public static PushType getType(String name) {
        for (PushType t : values()) {
            if (t.name.equals(name)) {
                return t;
            }
        }
        return RONG;
    }
}
