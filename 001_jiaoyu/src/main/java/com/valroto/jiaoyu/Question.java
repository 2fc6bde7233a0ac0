/*
 * Parses one quiz line of the form answer$text$option$option..., where the leading number is the
 * zero-based index of the correct option.
 */
package com.valroto.jiaoyu;

import unnamed.Tools;

public final class Question {
    private String text = "";
    private byte answerIndex = 0;
    private String[] options;

    public Question(String questionStr) {
        String[] str = Tools.split(questionStr, "$");
        answerIndex = (byte) Integer.parseInt(str[0]);
        text = str[1];
        // Every field after the second is an option. "2$Q$a$b$c$d" gives answer index 2 and four
        // options, with "c" correct.
        options = new String[str.length - 2];
        System.arraycopy(str, 2, options, 0, options.length);
    }

    public final String getText() {
        return text;
    }

    public final byte getAnswerIndex() {
        return answerIndex;
    }

    public final String[] getOptions() {
        return options;
    }
}
