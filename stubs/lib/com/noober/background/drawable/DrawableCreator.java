// Stand-in for BackgroundLibrary (com.noober.background): builds a GradientDrawable (rectangle) from a
// corner radius, solid colour and stroke. Radius and stroke width are in pixels and may be given as
// float or int.
package com.noober.background.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableCreator {

    private DrawableCreator() {
    }

    public static class Builder {
        private float cornersRadius;
        private Integer solidColor;
        private Integer strokeColor;
        private float strokeWidth;

        public Builder setCornersRadius(float radius) {
            cornersRadius = radius;
            return this;
        }

        public Builder setCornersRadius(int radius) {
            return setCornersRadius((float) radius);
        }

        public Builder setSolidColor(int color) {
            solidColor = color;
            return this;
        }

        public Builder setStrokeColor(int color) {
            strokeColor = color;
            return this;
        }

        public Builder setStrokeWidth(float width) {
            strokeWidth = width;
            return this;
        }

        public Builder setStrokeWidth(int width) {
            return setStrokeWidth((float) width);
        }

        /**
         * Only a rectangle with radius, solid colour and stroke is built here; the real Builder
         * also offers gradients, state colours and other shapes.
         */
        public Drawable build() {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.RECTANGLE);
            if (cornersRadius > 0) d.setCornerRadius(cornersRadius);
            if (solidColor != null) d.setColor(solidColor);
            if (strokeWidth > 0) {
                d.setStroke(Math.round(strokeWidth), strokeColor != null ? strokeColor : 0);
            }
            return d;
        }
    }
}
