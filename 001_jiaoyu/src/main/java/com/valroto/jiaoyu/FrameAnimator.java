/*
 * Animates a sprite from minr.png, whose width holds six equal frames side by side, by cycling
 * through one of two three-frame sequences. Each draw call advances one frame, and setSequence
 * switches the sequence and restarts it.
 */
package com.valroto.jiaoyu;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Tools;


public final class FrameAnimator {
    private byte currentSequence;

    private int frameWidth = 0, frameHeight = 0;

    /**
     * Sequence 0 plays frames 3 to 5 and sequence 1 plays frames 0 to 2, counted as columns of
     * minr.png.
     */
    private int frameSequence[][] = {
            {3,4,5},
            {0,1,2}
    };

    private int frameIndex = 0;

    public FrameAnimator(){
        currentSequence = 0;
        frameIndex = 0;
        Image frames = Tools.loadImage("/minr.png");
        frameHeight = frames.getHeight();
        // The frame width is a sixth of the image width. A 120-pixel-wide image gives 20-pixel
        // frames, and frame 4 starts at x 80.
        frameWidth = frames.getWidth() / 6;
    }

    public final void draw(Graphics g, int x, int y, int anchor){
        // The index advances before drawing, so the first draw after setSequence shows the second
        // entry. With sequence 0 the draws show frames 4, 5, 3, 4 and so on. The anchor argument
        // is not used; frames are always placed by HCENTER|BOTTOM.
        frameIndex = ++frameIndex % frameSequence[currentSequence].length;
        Tools.drawRegion(g, Tools.loadImage("/minr.png"), frameWidth * frameSequence[currentSequence][frameIndex], 0,
                frameWidth, frameHeight, 0, x, y, Graphics.HCENTER|Graphics.BOTTOM);
    }

    public final void setSequence(byte sequence){
        currentSequence = sequence;
        frameIndex = 0;
    }
}
