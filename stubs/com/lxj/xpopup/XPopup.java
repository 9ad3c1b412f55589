/* Stand-in for the XPopup library, which no registry serves: builds a custom popup no wider than maxWidth. */
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BottomPopupView;

public class XPopup {

    public static class Builder {
        private int maxWidth;

        public Builder(Context context) {
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public BottomPopupView asCustom(BottomPopupView popupView) {
            popupView.maxWidth = maxWidth;
            return popupView;
        }
    }
}
