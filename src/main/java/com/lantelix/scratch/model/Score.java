/*
 * Carries one leaderboard entry: nick, password, score and device details, plus an objectId that
 * neither constructor sets.
 */
package com.lantelix.scratch.model;

public class Score {

    public String objectId;
    public String nick;
    public String pass;
    public long score;
    public String model;
    public String board;
    public String product;

    public Score() {
    }

    /**
     * The boxed score is unboxed into the long field, so it must not be null.
     */
    public Score(String nick, String pass, Long score, String model, String board, String product) {
        this.nick = nick;
        this.pass = pass;
        this.score = score;
        this.model = model;
        this.board = board;
        this.product = product;
    }

    public String getNick() {
        return nick;
    }

    public String getPass() {
        return pass;
    }

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }
}
