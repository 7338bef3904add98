// Stand-in for GalleryFinal's FunctionConfig: the picker's options (the stand-in picker has none to apply).
package cn.finalteam.galleryfinal;

public class FunctionConfig {

    public static class Builder {

        /**
         * These setters ignore their argument, unlike GalleryFinal's builder, which stores each
         * option.
         */
        public Builder setMutiSelectMaxSize(int maxSize) {
            return this;
        }

        public Builder setEnableCrop(boolean enable) {
            return this;
        }

        public Builder setEnableCamera(boolean enable) {
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig();
        }
    }
}
