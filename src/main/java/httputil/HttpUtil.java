package httputil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Array helpers of the TLS spec selection. */
public final class HttpUtil {
    private HttpUtil() {
    }

    /** The elements of {@code first} that {@code second} also holds (by {@code comparator}), in first's order. */
    public static String[] intersect(Comparator<? super String> comparator, String[] first, String[] second) {
        List<String> result = new ArrayList<>();
        for (String a : first) {
            for (String b : second) {
                if (comparator.compare(a, b) == 0) {
                    result.add(a);
                    break;
                }
            }
        }
        return result.toArray(new String[0]);
    }
}
