// Stand-in for the DraggableGridView library class: the app only declares a field of this type.
package com.animoto.android.views;

public class DraggableGridView {
}
