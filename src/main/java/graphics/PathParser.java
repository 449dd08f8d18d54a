package graphics;

import android.graphics.Path;

/** SVG path data ("M 0,0 C ...") to a Path, by androidx.core's parser. */
public final class PathParser {
    private PathParser() {}

    public static Path parsePath(String pathData) {
        return androidx.core.graphics.PathParser.createPathFromPathData(pathData);
    }
}
