/*
 * Holds one level's fixed settings as GameActivity reads them: the number shown on its button, the
 * round time in seconds, the points per uncovered cell, and the multiplier applied to a round's
 * points.
 */
package com.lantelix.scratch.model;

public class LevelParams {

    private int level;
    private int time;
    private int points;
    private float multiplier;

    public LevelParams(int level, int time, int points, float multiplier) {
        this.level = level;
        this.time = time;
        this.points = points;
        this.multiplier = multiplier;
    }

    public int getLevel() {
        return level;
    }

    public int getTime() {
        return time;
    }

    public int getPoints() {
        return points;
    }

    public float getMultiplier() {
        return multiplier;
    }
}
