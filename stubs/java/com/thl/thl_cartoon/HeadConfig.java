/* Replacement for the cartoon library's config: the style and colour-table pictures among the
 * assets (placeholders). */
package com.thl.thl_cartoon;

import java.util.Arrays;
import java.util.List;

public class HeadConfig {
    public static List<String> bgList = Arrays.asList("cartoon/bg_1.png", "cartoon/bg_2.png");
    public static List<String> tableList = Arrays.asList("cartoon/table_1.png", "cartoon/table_2.png");
}
