/*
 * Holds shared constants: the font asset path, a fixed table of five LevelParams rows and a
 * default score string.
 */
package com.lantelix.scratch;

import com.lantelix.scratch.model.LevelParams;

public final class GameConfig {
    public static final String FONT_PATH = "fonts/VarelaRound-Regular.ttf";
    
    /**
     * Across rows the first argument runs 1 to 5, the second drops by 7, the third rises by 10 and
     * the fourth rises by 0.05.
     */
    public static LevelParams[] levelParams = new LevelParams[]{
                new LevelParams(1, 60, 10, 1.0f),
                new LevelParams(2, 53, 20, 1.05f),
                new LevelParams(3, 46, 30, 1.1f),
                new LevelParams(4, 39, 40, 1.15f),
                new LevelParams(5, 32, 50, 1.2f)
    };
    
    /**
     * Five zero fields split by '|', the same count as the rows in levelParams.
     */
    public static String defaultScoreString = "0|0|0|0|0";
}
