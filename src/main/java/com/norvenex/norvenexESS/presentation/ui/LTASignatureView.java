/*
 * Screen contract for a signature bitmap that can be set, cleared, read, shown and closed, plus a
 * bitmap of the declaration view.
 */
package com.norvenex.norvenexESS.presentation.ui;

import android.graphics.Bitmap;

public interface LTASignatureView extends View {

    void setSignature(Bitmap bitmap);

    void clearSignature();

    void closeSignatureView();

    Bitmap getSignature();
    Bitmap getDeclarationViewBitmapCache();
    void showSignatureView();
}
