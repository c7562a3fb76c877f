// Stand-in for Android-PickerView's wheel-view data interface (com.contrarywind): the text an item shows in a picker.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
