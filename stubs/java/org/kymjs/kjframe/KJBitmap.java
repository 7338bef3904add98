// Stand-in for KJFrame's KJBitmap (image loader): created by an adapter that shows nothing through it.
package org.kymjs.kjframe;

public class KJBitmap {
}
