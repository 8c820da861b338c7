package com.fenrorex.vad;

public final class R {
    private R() {
    }


    public final static class string {
        private string() {
        }

        public static final int app_name = 0x7f0e0025;
    }
}
