/*
 * Scores how closely a frame size fits a holder size, so that candidate sizes can be compared. The
 * frame rectangle it returns always covers the whole holder from the origin.
 */
package app.scan.fit;

import app.scan.Size;

import android.graphics.Rect;

public class AspectRatioScaler extends ScaleBase {

    public static float normalizeRatio(float ratio) {
        return ratio < 1F ? 1 / ratio : ratio;
    }

    // Favours sizes close to the holder's, penalising aspect-ratio distortion.
    @Override
    public float computeScale(Size frameSize, Size holderSize) {
        // A frame with a zero or negative side scores 0, below any valid size.
        if (frameSize.width <= 0 || frameSize.height <= 0) {
            return 0.0f;
        }
        // Each side's ratio is folded to at least 1, so a frame twice or half the holder's width
        // scores the same. For example, 1280x720 against 640x360 gives 1/2/2 = 0.25.
        float scale = 1F / normalizeRatio(frameSize.width * 1F / holderSize.width) / normalizeRatio(frameSize.height * 1F / holderSize.height);
        float dw = normalizeRatio(1F * frameSize.width / frameSize.height / (1F * holderSize.width / holderSize.height));
        // Aspect mismatch is penalised cubed. A 4:3 frame against a 16:9 holder gives dw = 1.333,
        // so the factor is about 1/2.37, or 0.42.
        float toFitRatio = 1 / dw / dw / dw;
        return scale * toFitRatio;
    }

    @Override
    public Rect computeFrame(Size paramImage, Size paramWindow) {
        return new Rect(0, 0, paramWindow.width, paramWindow.height);
    }
}
