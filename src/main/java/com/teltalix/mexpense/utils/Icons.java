/*
 * Builds one shared lookup table from icon keys to category_icon_data_list objects, each made from
 * the key plus three int values. initializeIconsList fills the public static _icons map, and other
 * code reads entries by key afterwards; until it runs, and unless other code has added entries,
 * the map is empty and every get returns null. The table is static state for the whole process, so
 * all callers see the same map and the same objects.
 */
package com.teltalix.mexpense.utils;

import com.teltalix.mexpense.category.category_icon_data_list;

import java.util.HashMap;

public class Icons {
    /**
     * Public, static and not final: any class can add, remove or replace entries, or swap in a
     * different map, and every reader shares the result. As a plain HashMap it matches keys by
     * String equality, and its iteration order is not the order of the put calls below.
     */
    public static HashMap<String, category_icon_data_list> _icons = new HashMap<>();
    /**
     * Adds 91 entries: 16 keys starting with "icn", then "icon1" to "icon75". Each key is distinct
     * and is also passed as the first constructor argument of its own value. The map is never
     * cleared first; a second call makes new objects under the same keys, and put replaces the old
     * ones, so the size stays 91 unless other code added keys.
     */
    public static void initializeIconsList() {
        // The key is spelled "icnCustome" exactly; a lookup with any other spelling misses and
        // gets null.
        _icons.put("icnCustome",new category_icon_data_list("icnCustome", 239, 34, 17));
        _icons.put("icnPets", new category_icon_data_list("icnPets", 110, 110, 110));
        _icons.put("icnPersonal", new category_icon_data_list("icnPersonal", 127, 83, 213));
        _icons.put("icnMisc", new category_icon_data_list("icnMisc", 183, 38, 38));
        _icons.put("icnKids", new category_icon_data_list("icnKids", 103, 103, 153));
        _icons.put("icnHome", new category_icon_data_list("icnHome", 212, 125, 38));
        _icons.put("icnFood", new category_icon_data_list("icnFood", 51, 204, 204));
        _icons.put("icnElectronics", new category_icon_data_list("icnElectronics", 153, 203, 153));
        _icons.put("icnCar", new category_icon_data_list("icnCar", 149, 149, 149));
        _icons.put("icnBill", new category_icon_data_list("icnBill", 126, 168, 39));
        _icons.put("icnAmusement", new category_icon_data_list("icnAmusement", 136, 96, 96));
        _icons.put("icnWardrobe", new category_icon_data_list("icnWardrobe",  212, 126, 212));
        _icons.put("icnVacation", new category_icon_data_list("icnVacation", 204, 204, 53));
        _icons.put("icnUtilities", new category_icon_data_list("icnUtilities", 0, 186, 255));
        _icons.put("icnTransport", new category_icon_data_list("icnTransport", 212, 82, 82 ));
        // Last of the "icn" entries; the numbered keys follow. Across all entries the three ints
        // lie between 0 and 255 inclusive.
        _icons.put("icnEarning", new category_icon_data_list("icnEarning", 162, 198, 24));
        // Numbered keys are strings such as "icon1", not ints, so code that builds a key from an
        // index must join "icon" with the number, e.g. index 7 gives "icon7", whose ints are 2,
        // 119, 189.
        _icons.put("icon1", new category_icon_data_list("icon1", 198, 40, 40));
        _icons.put("icon2", new category_icon_data_list("icon2", 173, 20, 87));
        _icons.put("icon3", new category_icon_data_list("icon3", 106, 27, 154));
        _icons.put("icon4", new category_icon_data_list("icon4", 69, 39, 160));
        _icons.put("icon5", new category_icon_data_list("icon5", 40, 53, 147));
        _icons.put("icon6", new category_icon_data_list("icon6", 21, 101, 192));
        _icons.put("icon7", new category_icon_data_list("icon7", 2, 119, 189));
        _icons.put("icon8", new category_icon_data_list("icon8", 0, 131, 143));
        _icons.put("icon9", new category_icon_data_list("icon9", 46, 125, 50));
        _icons.put("icon10", new category_icon_data_list("icon10", 85, 139, 47));
        _icons.put("icon11", new category_icon_data_list("icon11", 38, 166, 154));
        _icons.put("icon12", new category_icon_data_list("icon12", 102, 187, 106));
        _icons.put("icon13", new category_icon_data_list("icon13", 156, 204, 101));
        _icons.put("icon14", new category_icon_data_list("icon14", 158, 157, 36));
        _icons.put("icon15", new category_icon_data_list("icon15", 249, 168, 37));
        _icons.put("icon16", new category_icon_data_list("icon16", 255, 143, 0));
        _icons.put("icon17", new category_icon_data_list("icon17", 239, 108, 0));
        _icons.put("icon18", new category_icon_data_list("icon18", 216, 167, 21));
        _icons.put("icon19", new category_icon_data_list("icon19", 239, 83, 80));
        _icons.put("icon20", new category_icon_data_list("icon20", 236, 36, 122));
        _icons.put("icon21", new category_icon_data_list("icon21", 171, 71, 188));
        _icons.put("icon22", new category_icon_data_list("icon22", 126, 87, 194));
        _icons.put("icon23", new category_icon_data_list("icon23", 92, 107, 192));
        _icons.put("icon24", new category_icon_data_list("icon24", 66, 165, 245));
        _icons.put("icon25", new category_icon_data_list("icon25", 41, 182, 246));
        _icons.put("icon26", new category_icon_data_list("icon26", 38, 198, 218));
        _icons.put("icon27", new category_icon_data_list("icon27", 212, 225, 87));
        _icons.put("icon28", new category_icon_data_list("icon28", 229, 57, 53));
        _icons.put("icon29", new category_icon_data_list("icon29", 216, 27, 96));
        _icons.put("icon30", new category_icon_data_list("icon30", 142, 36, 170));
        _icons.put("icon31", new category_icon_data_list("icon31", 94, 53, 177));
        _icons.put("icon32", new category_icon_data_list("icon32", 57, 73, 171));
        _icons.put("icon33", new category_icon_data_list("icon33", 30, 136, 229));
        _icons.put("icon34", new category_icon_data_list("icon34", 3, 155, 229));
        _icons.put("icon35", new category_icon_data_list("icon35", 0, 172, 193));
        _icons.put("icon36", new category_icon_data_list("icon36", 0, 137, 123));
        _icons.put("icon37", new category_icon_data_list("icon37", 67, 160, 160));
        _icons.put("icon38", new category_icon_data_list("icon38", 124, 179, 66));
        _icons.put("icon39", new category_icon_data_list("icon39", 192, 202, 51));
        _icons.put("icon40", new category_icon_data_list("icon40", 253, 216, 53));
        _icons.put("icon41", new category_icon_data_list("icon41", 255, 179, 0));
        _icons.put("icon42", new category_icon_data_list("icon42", 251, 140, 0));
        _icons.put("icon43", new category_icon_data_list("icon43", 244, 81, 30));
        _icons.put("icon44", new category_icon_data_list("icon44", 239, 154, 154));
        _icons.put("icon45", new category_icon_data_list("icon45", 244, 143, 177));
        _icons.put("icon46", new category_icon_data_list("icon46", 206, 147, 216));
        _icons.put("icon47", new category_icon_data_list("icon47", 179, 157, 219));
        _icons.put("icon48", new category_icon_data_list("icon48", 159, 168, 218));
        _icons.put("icon49", new category_icon_data_list("icon49", 159, 196, 218));
        _icons.put("icon50", new category_icon_data_list("icon50", 67, 160, 71));
        // icon51 repeats the three ints of icon38 (124, 179, 66), and icon52 below repeats icon39
        // (192, 202, 51); the keys still differ, so each pair stays as two separate entries with
        // separate objects.
        _icons.put("icon51", new category_icon_data_list("icon51", 124, 179, 66));
        _icons.put("icon52", new category_icon_data_list("icon52", 192, 202, 51));
        _icons.put("icon53", new category_icon_data_list("icon53", 128, 203, 196));
        _icons.put("icon54", new category_icon_data_list("icon54", 165, 214, 167));
        _icons.put("icon55", new category_icon_data_list("icon55", 197, 255, 165));
        _icons.put("icon56", new category_icon_data_list("icon56", 230, 238, 156));
        _icons.put("icon57", new category_icon_data_list("icon57", 183, 28, 28));
        _icons.put("icon58", new category_icon_data_list("icon58", 138, 14, 79));
        _icons.put("icon59", new category_icon_data_list("icon59", 74, 20, 140));
        _icons.put("icon60", new category_icon_data_list("icon60", 49, 27, 146));
        _icons.put("icon61", new category_icon_data_list("icon61", 26, 35, 126));
        _icons.put("icon62", new category_icon_data_list("icon62", 13, 71, 161));
        _icons.put("icon63", new category_icon_data_list("icon63", 0, 96, 100));
        _icons.put("icon64", new category_icon_data_list("icon64", 0, 77, 64));
        _icons.put("icon65", new category_icon_data_list("icon65", 27, 94, 32));
        _icons.put("icon66", new category_icon_data_list("icon66", 51, 105, 30));
        _icons.put("icon67", new category_icon_data_list("icon67", 130, 119, 23));
        _icons.put("icon68", new category_icon_data_list("icon68", 245, 127, 23));
        _icons.put("icon69", new category_icon_data_list("icon69", 230, 81, 0));
        _icons.put("icon70", new category_icon_data_list("icon70", 191, 54, 12));
        _icons.put("icon71", new category_icon_data_list("icon71", 0, 150, 136));
        _icons.put("icon72", new category_icon_data_list("icon72", 33, 150, 243));
        _icons.put("icon73", new category_icon_data_list("icon73", 205, 220, 57));
        _icons.put("icon74", new category_icon_data_list("icon74", 156, 39, 176));
        // icon75 is the highest numbered key; a key such as "icon76" is not put here and gets null
        // from the map unless other code adds it.
        _icons.put("icon75", new category_icon_data_list("icon75", 255, 87, 34));
    }

}
