package com.lantelix.scratch.model;

/**
 * The Backendless entity of the table "Score".
 */
public class Score {

    private String objectId;
    private String nick;
    private String pass;
    private long score;
    private String model;
    private String board;
    private String product;

    public Score() {
    }

    public Score(String nick, String pass, Long score, String model, String board, String product) {
        this.nick = nick;
        this.pass = pass;
        this.score = score;
        this.model = model;
        this.board = board;
        this.product = product;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBoard() {
        return board;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }
}
