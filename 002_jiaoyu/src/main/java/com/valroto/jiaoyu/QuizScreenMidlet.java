package com.valroto.jiaoyu;

import unnamed.View;

/**
 * Part 002's start: the same MIDlet, opening on QuizScreen.
 */
public class QuizScreenMidlet extends GameMidlet
{
    protected View createScreen()
    {
        return new QuizScreen();
    }
}
