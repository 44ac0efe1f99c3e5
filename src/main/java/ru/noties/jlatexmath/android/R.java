package ru.noties.jlatexmath.android;

public final class R {
    private R() {
    }

    public static final class styleable {
        public static int JLatexMathView_jlmv_alignHorizontal;
        public static int JLatexMathView_jlmv_alignVertical = 1;
        public static int JLatexMathView_jlmv_background = 2;
        public static int JLatexMathView_jlmv_latex = 3;
        public static int JLatexMathView_jlmv_textColor = 4;
        public static int JLatexMathView_jlmv_textSize = 5;
        public static int[] JLatexMathView = {2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362};

        private styleable() {
        }
    }

    public static final class id {
        public static int center = 2131362164;
        public static int end = 2131362321;
        public static int start = 2131363382;

        private id() {
        }
    }

    public static final class attr {
        public static int jlmv_alignHorizontal = 2130969357;
        public static int jlmv_alignVertical = 2130969358;
        public static int jlmv_background = 2130969359;
        public static int jlmv_latex = 2130969360;
        public static int jlmv_textColor = 2130969361;
        public static int jlmv_textSize = 2130969362;

        private attr() {
        }
    }
}
