/*
 * Holds the static data the collage screens read: two storage paths, icon and name arrays for
 * filters and mirror modes, slot geometry tables grouped by photo count, and lists of template
 * drawable ids. getLayouts ties the ids to the tables by switching on a drawable id and returning
 * one layout, whose rows each describe one photo slot. Every id in the id lists has a case there,
 * and list position i selects layout i of the matching table. All members are static and set up
 * once when the class is first loaded. Nothing is computed per call beyond the switch.
 */
package com.km.onephotoeditor.createcollage.templates;

import android.os.Environment;

import com.km.onephotoeditor.R;

import java.io.File;

public class CollageTemplates {

    /**
     * Evaluated once at class load: the public DCIM directory with an Effects folder appended
     * using the platform separator. It has no trailing separator, so a separator must be added
     * before a file name, unlike CACHE_DIR.
     */
    public static final String EFFECTS_PATH = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM) + File.separator + "Effects";
    /**
     * Built from the external storage root plus three nested folder names, and ends in
     * File.separator so a file name can be appended directly. Only the path string is built here,
     * and nothing in this class creates the directory.
     */
    public static final String CACHE_DIR = Environment.getExternalStorageDirectory() + File.separator + "dexati" + File.separator + "collagephoto" + File.separator + "cache" + File.separator;

    /**
     * Drawable ids of five filter icons, in the same order as filterNames, so index i of one
     * labels index i of the other. A new filter has to go into both arrays at the same position,
     * or lookups by a shared index go out of step or out of range.
     */
    public static int[] filterIcons = {
            R.drawable.filter_retro,
            R.drawable.filter_grayscale,
            R.drawable.filter_blue,
            R.drawable.filter_green,
            R.drawable.filter_red
    };
    /**
     * Display labels for the filters, with length five to match filterIcons.
     */
    public static String[] filterNames = {
            "Retro",
            "GrayScale",
            "Blue",
            "Green",
            "Red"
    };
    /**
     * Four mirror-mode icons, paired by index with mirrorNames: 0 Left, 1 Right, 2 Top, 3 Bottom.
     */
    public static int[] mirrorIcons = {
            R.drawable.ic_leftmirror,
            R.drawable.ic_rightmirror,
            R.drawable.ic_topmirror,
            R.drawable.ic_bottommirror
    };

    /**
     * Labels for the mirror modes, with the same length and order as mirrorIcons.
     */
    public static String[] mirrorNames = {
            "Left",
            "Right",
            "Top",
            "Bottom"
    };

    // Each photo slot is {centerX, centerY, width, height}
    static float[][][] twoPhotoLayouts = new float[][][]{
            {
                    // Two photos
                    {115, 303, 223, 597},
                    {347, 303, 215, 597}
            },
            {
                    // Two photos
                    {154, 303, 295, 597},
                    {380, 303, 150, 597}
            },
            {
                    // Two photos
                    {85, 303, 156, 597},
                    {311, 308, 288, 597}
            },
            {
                    // Two photos
                    {231, 159, 448, 299},
                    {230, 457, 447, 300}
            },
            {
                    // Two photos
                    {231, 206, 449, 393},
                    {231, 504, 449, 205}
            },
            {
                    // Two photos
                    {231, 110, 448, 201},
                    {230, 405, 447, 403}
            },
            {
                    // Two photos
                    {194, 157, 374, 295},
                    {272, 460, 365, 293}
            },
            {
                    // Two photos
                    {272, 159, (367), 298},
                    {194, 460, (368), 293}
            }
    };
    /**
     * Eight three-photo layouts for the collages_three ids, each with three rows in the slot
     * format used above. For example, layout 0 has three full-height columns centred at x 82, 234
     * and 385 with widths 150, 145 and 142, so the first spans x 7 to 157.
     */
    static float[][][] threePhotoLayouts = new float[][][]{
            {
                    // Three photos
                    {82, 308, 150, 597},
                    {234, 308, 145, 597},
                    {385, 308, 142, 597}
            },
            {
                    // Three photos
                    {230, 110, (447), (200)},
                    {233, 312, 446, 195},
                    {239, 506, 447, 200}
            },
            {
                    // Three photos
                    {230, (157), 446, 295},
                    {119, 459, (219), (295)},
                    {348, 460, 211, 293}
            },
            {
                    // Three photos
                    {81, 308, 149, 597},
                    {306, 161, 297, 293},
                    {308, 458, 295, 298}
            },
            {
                    // Three photos
                    {119, 156, 224, 293},
                    {346, 156, 213, 293},
                    {234, 458, 441, 298}
            },
            {
                    // Three photos
                    {(155), 158, (297), (297)},
                    {380, 308, 147, 597},
                    {157, 457, 295, 300}
            },
            {
                    // Three photos
                    {233, 157, 288, 290},
                    {121, 459, (215), 296},
                    {345, 461, 219, 292}
            },
            {
                    // Three photos
                    {118, 156, 222, 293},
                    {345, 158, 220, 289},
                    {235, 460, 287, 293}
            },
    };
    /**
     * Eight four-photo layouts for the collages_four ids, with four rows each. Layout 0 puts a
     * wide slot on top, width 449 centred at y 110 so covering y 10 to 210. Below it are three
     * columns centred at x 83, 233 and 382 that share y 409.
     */
    static float[][][] fourPhotoLayouts = new float[][][]{
            {
                    // Four photos
                    {231, 110, 449, 200},
                    {83, 409, 147, 388},
                    {233, 409, 146, 391},
                    {382, 409, 145, 389}
            },
            {
                    // Four photos
                    {230, 82, 446, (145)},
                    {(235), 231, (436), (144)},
                    {121, 465, (228), 299},
                    {346, 460, 217, 293}
            },
            {
                    // Four photos
                    {(63), 311, 112, (597)},
                    {177, (311), (108), 592},
                    {288, 311, 112, 592},
                    {(401), (311), (112), 590}
            },
            {
                    // Four photos
                    {(230), 84, (447), (149)},
                    {(235), 234, 438, (146)},
                    {(235), 382, 441, 146},
                    {(237), 532, 445, (149)}
            },
            {
                    //Four photos
                    {(120), 156, 226, 293},
                    {(345), 157, (221), 291},
                    {120, 460, (222), (294)},
                    {344, 456, (219), (289)}
            },
            {
                    // Four photos
                    {118, 217, 223, 415},
                    {347, (217), 216, (415)},
                    {121, (516), 219, (182)},
                    {(345), (517), (218), 179}
            },
            {
                    // Four photos
                    {(119), (98), 225, 177},
                    {343, (98), 221, 177},
                    {122, 399, 219, 415},
                    {(346), 399, 220, 415}
            },
            {
                    // Four photos
                    {81, 205, 149, 390},
                    {231, 205, (152), 390},
                    {383, (207), (146), 386},
                    {232, 510, 444, (193)}
            }
    };

    /**
     * Six three-photo layouts for the photo_template_3 ids. Most slots are 240 wide with centres
     * at x 120 or 360, so the columns cover 0 to 240 and 240 to 480. Layout 0 places one 600-tall
     * slot on the left and splits the right column at y 300 into two 300-tall slots. Layout 2
     * instead spans the full 480 width on top with height 234, above two 370-tall slots covering y
     * 230 to 600.
     */
    static float[][][] threePhotoAltLayouts = new float[][][]{
            {
                    // Three photos
                    {120, 300, 240, 600},
                    {360, 150, 240, 300},
                    {360, 450, 240, 300}
            },
            {
                    // Three photos
                    {120, 150, 240, 300},
                    {120, 450, 240, 300},
                    {360, 300, 240, 600}
            },
            {
                    // Three photos
                    {240, 117, 480, 234},
                    {120, 415, 240, 370},
                    {360, 415, 240, 370}
            },
            {
                    // Three photos
                    {120, 185, 240, 370},
                    {360, 185, 240, 370},
                    {240, 485, 480, 230}
            },
            {
                    // Three photos
                    {120, 300, 240, 600},
                    {360, 150, 240, 300},
                    {360, 450, 240, 300}
            },
            {
                    // Three photos
                    {120, 110, 240, 220},
                    {120, 410, 240, 380},
                    {360, 300, 240, 600}
            }
    };
    /**
     * Six four-photo layouts for the photo_template_4 ids, in the same 480-wide, two-column form.
     * Layout 0 is a two-by-two grid of 240 by 300 slots. Layout 3 offsets the columns: the left
     * one splits at y 314 (157 plus half of 314) and the right one at y 276 (138 plus half of
     * 276).
     */
    static float[][][] fourPhotoAltLayouts = new float[][][]{
            {
                    // Four photos
                    {120, 150, 240, 300},
                    {120, 450, 240, 300},
                    {360, 150, 240, 300},
                    {360, 450, 240, 300}
            },
            {
                    // Four photos
                    {120, 100, 240, 200},
                    {120, 300, 240, 200},
                    {120, 500, 240, 200},
                    {360, 300, 240, 600}
            },
            {
                    // Four photos
                    {120, 300, 240, 606},
                    {360, 100, 240, 200},
                    {360, 300, 240, 200},
                    {360, 500, 240, 200}
            },
            {
                    // Four photos
                    {120, 157, 240, 314},
                    {120, 457, 240, 286},
                    {360, 138, 240, 276},
                    {360, 438, 240, 324}
            },
            {
                    //Four photos
                    {120, 196, 240, 392},
                    {120, 496, 240, 208},
                    {360, 108, 240, 216},
                    {360, 408, 240, 384}
            },
            {
                    // Four photos
                    {120, 100, 240, 200},
                    {120, 300, 240, 200},
                    {120, 500, 240, 200},
                    {360, 300, 240, 600}
            }
    };
    /**
     * Six five-photo layouts, each pairing a column of two or four slots with a column of three or
     * one. In layout 2 the left column stacks four slots with heights 150, 158, 160 and 132, which
     * add up to 600, beside one 600-tall right slot. Layout 0 puts two 300-tall slots on the left
     * and three 200-tall slots on the right.
     */
    static float[][][] fivePhotoLayouts = new float[][][]{
            {
                    // Five photos
                    {120, 150, 240, 300},
                    {120, 450, 240, 300},
                    {360, 100, 240, 200},
                    {360, 300, 240, 200},
                    {360, 500, 240, 200}
            },
            {
                    // Five photos
                    {120, 100, 240, 200},
                    {120, 300, 240, 200},
                    {120, 500, 240, 200},
                    {360, 150, 240, 300},
                    {360, 450, 240, 300}
            },
            {
                    // Five photos
                    {120, 75, 240, 150},
                    {120, 229, 240, 158},
                    {120, 388, 240, 160},
                    {120, 533, 240, 132},
                    {360, 300, 240, 600}
            },
            {
                    // Five photos
                    {120, 300, 240, 600},
                    {360, 75, 240, 150},
                    {360, 229, 240, 158},
                    {360, 387, 240, 158},
                    {360, 533, 240, 134}
            },
            {
                    // Five photos
                    {120, 124, 240, 248},
                    {120, 424, 240, 352},
                    {360, 72, 240, 144},
                    {360, 302, 240, 316},
                    {360, 540, 240, 160}
            },
            {
                    // Five photos
                    {120, 72, 240, 144},
                    {120, 302, 240, 316},
                    {120, 530, 240, 140},
                    {360, 124, 240, 248},
                    {360, 424, 240, 352}
            },
    };
    /**
     * Six six-photo layouts, each with three slots per column and the left column's rows listed
     * first. Layout 0 is a regular grid: centres at y 100, 300 and 500 with height 200 split each
     * column at y 200 and 400. The others vary the heights; for example, layout 3's left column
     * uses 294, 170 and 136.
     */
    static float[][][] sixPhotoLayouts = new float[][][]{
            {
                    // Six photos
                    {120, 100, 240, 200},
                    {120, 300, 240, 200},
                    {120, 500, 240, 200},
                    {360, 100, 240, 200},
                    {360, 300, 240, 200},
                    {360, 500, 240, 200}
            },
            {
                    // Six photos
                    {120, 95, 240, 190},
                    {120, 303, 240, 226},
                    {120, 508, 240, 184},
                    {360, 68, 240, 136},
                    {360, 302, 240, 332},
                    {360, 533, 240, 134}
            },
            {
                    // Six photos
                    {120, 69, 240, 138},
                    {120, 303, 240, 330},
                    {120, 534, 240, 132},
                    {360, 95, 240, 190},
                    {360, 303, 240, 226},
                    {360, 508, 240, 184}
            },
            {
                    // Six photos
                    {120, 147, 240, 294},
                    {120, 379, 240, 170},
                    {120, 532, 240, 136},
                    {360, 80, 240, 160},
                    {360, 272, 240, 223},
                    {360, 491, 240, 218}
            },
            {
                    // Six photos
                    {120, 80, 240, 160},
                    {120, 271, 240, 222},
                    {120, 491, 240, 218},
                    {360, 146, 240, 292},
                    {360, 378, 240, 172},
                    {360, 532, 240, 136}
            },
            {
                    // Six photos
                    {120, 133, 240, 266},
                    {120, 369, 240, 206},
                    {120, 536, 240, 128},
                    {360, 76, 240, 152},
                    {360, 278, 240, 252},
                    {360, 502, 240, 196}
            }
    };

    /**
     * Maps a template drawable id to its slot table, whose row count is the number of photos. Any
     * id without a case yields null, so callers must check before reading the result.
     */
    public static float[][] getLayouts(int collageId) {
        float[][] layouts = null;

        // There is one case per table entry, 48 in all, and no two cases pick the same entry. For
        // example, collages_two_four selects twoPhotoLayouts[3]: two slots about 448 wide, centred
        // at y 159 and 457, one above the other. The collages ids read the first three tables, and
        // the photo_template ids read the Alt, five-photo and six-photo tables.
        switch (collageId) {
            case R.drawable.collages_two_one:
                layouts = twoPhotoLayouts[0];
                break;
            case R.drawable.collages_two_two:
                layouts = twoPhotoLayouts[1];
                break;
            case R.drawable.collages_two_three:
                layouts = twoPhotoLayouts[2];
                break;
            case R.drawable.collages_two_four:
                layouts = twoPhotoLayouts[3];
                break;
            case R.drawable.collages_two_five:
                layouts = twoPhotoLayouts[4];
                break;
            case R.drawable.collages_two_six:
                layouts = twoPhotoLayouts[5];
                break;
            case R.drawable.collages_two_seven:
                layouts = twoPhotoLayouts[6];
                break;
            case R.drawable.collages_two_eight:
                layouts = twoPhotoLayouts[7];
                break;
            // collages_three ids read threePhotoLayouts, never threePhotoAltLayouts, which belongs
            // to the photo_template_3 ids below.
            case R.drawable.collages_three_one:
                layouts = threePhotoLayouts[0];
                break;
            case R.drawable.collages_three_two:
                layouts = threePhotoLayouts[1];
                break;
            case R.drawable.collages_three_three:
                layouts = threePhotoLayouts[2];
                break;
            case R.drawable.collages_three_four:
                layouts = threePhotoLayouts[3];
                break;
            case R.drawable.collages_three_five:
                layouts = threePhotoLayouts[4];
                break;
            case R.drawable.collages_three_six:
                layouts = threePhotoLayouts[5];
                break;
            case R.drawable.collages_three_seven:
                layouts = threePhotoLayouts[6];
                break;
            case R.drawable.collages_three_eight:
                layouts = threePhotoLayouts[7];
                break;
            // collages_four_one maps to index 0 and so on up to collages_four_eight at index 7, in
            // the same order as the two- and three-photo blocks above.
            case R.drawable.collages_four_one:
                layouts = fourPhotoLayouts[0];
                break;
            case R.drawable.collages_four_two:
                layouts = fourPhotoLayouts[1];
                break;
            case R.drawable.collages_four_three:
                layouts = fourPhotoLayouts[2];
                break;
            case R.drawable.collages_four_four:
                layouts = fourPhotoLayouts[3];
                break;
            case R.drawable.collages_four_five:
                layouts = fourPhotoLayouts[4];
                break;
            case R.drawable.collages_four_six:
                layouts = fourPhotoLayouts[5];
                break;
            case R.drawable.collages_four_seven:
                layouts = fourPhotoLayouts[6];
                break;
            case R.drawable.collages_four_eight:
                layouts = fourPhotoLayouts[7];
                break;
            // photo_template_n_k maps to index k - 1 of its table.
            case R.drawable.photo_template_3_1:
                layouts = threePhotoAltLayouts[0];
                break;
            case R.drawable.photo_template_3_2:
                layouts = threePhotoAltLayouts[1];
                break;
            case R.drawable.photo_template_3_3:
                layouts = threePhotoAltLayouts[2];
                break;
            case R.drawable.photo_template_3_4:
                layouts = threePhotoAltLayouts[3];
                break;
            case R.drawable.photo_template_3_5:
                layouts = threePhotoAltLayouts[4];
                break;
            case R.drawable.photo_template_3_6:
                layouts = threePhotoAltLayouts[5];
                break;
            // photo_template_4 ids use fourPhotoAltLayouts, a separate table from the one the
            // collages_four ids use.
            case R.drawable.photo_template_4_1:
                layouts = fourPhotoAltLayouts[0];
                break;
            case R.drawable.photo_template_4_2:
                layouts = fourPhotoAltLayouts[1];
                break;
            case R.drawable.photo_template_4_3:
                layouts = fourPhotoAltLayouts[2];
                break;
            case R.drawable.photo_template_4_4:
                layouts = fourPhotoAltLayouts[3];
                break;
            case R.drawable.photo_template_4_5:
                layouts = fourPhotoAltLayouts[4];
                break;
            case R.drawable.photo_template_4_6:
                layouts = fourPhotoAltLayouts[5];
                break;
            // Only these twelve cases reach fivePhotoLayouts and sixPhotoLayouts.
            case R.drawable.photo_template_5_1:
                layouts = fivePhotoLayouts[0];
                break;
            case R.drawable.photo_template_5_2:
                layouts = fivePhotoLayouts[1];
                break;
            case R.drawable.photo_template_5_3:
                layouts = fivePhotoLayouts[2];
                break;
            case R.drawable.photo_template_5_4:
                layouts = fivePhotoLayouts[3];
                break;
            case R.drawable.photo_template_5_5:
                layouts = fivePhotoLayouts[4];
                break;
            case R.drawable.photo_template_5_6:
                layouts = fivePhotoLayouts[5];
                break;
            case R.drawable.photo_template_6_1:
                layouts = sixPhotoLayouts[0];
                break;
            case R.drawable.photo_template_6_2:
                layouts = sixPhotoLayouts[1];
                break;
            case R.drawable.photo_template_6_3:
                layouts = sixPhotoLayouts[2];
                break;
            case R.drawable.photo_template_6_4:
                layouts = sixPhotoLayouts[3];
                break;
            case R.drawable.photo_template_6_5:
                layouts = sixPhotoLayouts[4];
                break;
            case R.drawable.photo_template_6_6:
                layouts = sixPhotoLayouts[5];
                break;
        }
        // Returns the stored inner array itself, not a copy, so a caller that edits a slot value
        // changes it for every later call with the same id.
        return layouts;
    }

    /**
     * Six ids whose position i resolves through getLayouts to threePhotoAltLayouts[i]. Each has a
     * case, so the lookup never yields null for them. The elements are boxed Integers and unbox
     * when passed to getLayouts.
     */
    public static Integer[] photoTemplate3Ids = new Integer[]{
            R.drawable.photo_template_3_1,
            R.drawable.photo_template_3_2,
            R.drawable.photo_template_3_3,
            R.drawable.photo_template_3_4,
            R.drawable.photo_template_3_5,
            R.drawable.photo_template_3_6,
    };
    /**
     * Eight ids, where position i selects twoPhotoLayouts[i] in getLayouts; for example, index 0
     * gives the layout with slots centred at x 115 and 347.
     */
    public static Integer[] twoCollageIds = new Integer[]{
            R.drawable.collages_two_one,
            R.drawable.collages_two_two,
            R.drawable.collages_two_three,
            R.drawable.collages_two_four,
            R.drawable.collages_two_five,
            R.drawable.collages_two_six,
            R.drawable.collages_two_seven,
            R.drawable.collages_two_eight,
    };
    /**
     * Position i resolves to fourPhotoAltLayouts[i], with six entries matching that table's six
     * layouts.
     */
    public static Integer[] photoTemplate4Ids = new Integer[]{
            R.drawable.photo_template_4_1,
            R.drawable.photo_template_4_2,
            R.drawable.photo_template_4_3,
            R.drawable.photo_template_4_4,
            R.drawable.photo_template_4_5,
            R.drawable.photo_template_4_6,
    };
    /**
     * Position i resolves to fivePhotoLayouts[i], so index 2 gives the four-plus-one layout traced
     * above.
     */
    public static Integer[] photoTemplate5Ids = new Integer[]{
            R.drawable.photo_template_5_1,
            R.drawable.photo_template_5_2,
            R.drawable.photo_template_5_3,
            R.drawable.photo_template_5_4,
            R.drawable.photo_template_5_5,
            R.drawable.photo_template_5_6,
    };
    /**
     * Position i resolves to sixPhotoLayouts[i], so index 0 gives the regular two-by-three grid.
     */
    public static Integer[] photoTemplate6Ids = new Integer[]{
            R.drawable.photo_template_6_1,
            R.drawable.photo_template_6_2,
            R.drawable.photo_template_6_3,
            R.drawable.photo_template_6_4,
            R.drawable.photo_template_6_5,
            R.drawable.photo_template_6_6,
    };

    /**
     * The Alt lists hold the same ids in the same order as the lists above.
     */
    public static Integer[] photoTemplate3IdsAlt = new Integer[]{
            R.drawable.photo_template_3_1,
            R.drawable.photo_template_3_2,
            R.drawable.photo_template_3_3,
            R.drawable.photo_template_3_4,
            R.drawable.photo_template_3_5,
            R.drawable.photo_template_3_6,
    };
    /**
     * This is a separate array object from photoTemplate4Ids, so replacing an element in one
     * leaves the other as it was.
     */
    public static Integer[] photoTemplate4IdsAlt = new Integer[]{
            R.drawable.photo_template_4_1,
            R.drawable.photo_template_4_2,
            R.drawable.photo_template_4_3,
            R.drawable.photo_template_4_4,
            R.drawable.photo_template_4_5,
            R.drawable.photo_template_4_6,
    };
    /**
     * Each id here resolves through getLayouts to fivePhotoLayouts at its own position, the same
     * row its twin in photoTemplate5Ids gives.
     */
    public static Integer[] photoTemplate5IdsAlt = new Integer[]{
            R.drawable.photo_template_5_1,
            R.drawable.photo_template_5_2,
            R.drawable.photo_template_5_3,
            R.drawable.photo_template_5_4,
            R.drawable.photo_template_5_5,
            R.drawable.photo_template_5_6,
    };
    /**
     * Equal ids give equal getLayouts results, so index i here and index i in photoTemplate6Ids
     * both return sixPhotoLayouts[i], the very same array.
     */
    public static Integer[] photoTemplate6IdsAlt = new Integer[]{
            R.drawable.photo_template_6_1,
            R.drawable.photo_template_6_2,
            R.drawable.photo_template_6_3,
            R.drawable.photo_template_6_4,
            R.drawable.photo_template_6_5,
            R.drawable.photo_template_6_6,
    };
}
