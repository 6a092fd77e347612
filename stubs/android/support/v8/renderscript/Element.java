// Stand-in for the RenderScript support library, written for this project: the pixel element type (only RGBA 8888 is used).
package android.support.v8.renderscript;

public class Element {

    /**
     * Ignores rs, unlike the real one.
     */
    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
