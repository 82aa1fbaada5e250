package com.pingan.gamecenter.request;

import java.io.Serializable;

public class GameExchangeRate implements Serializable {
    private static final long serialVersionUID = 1L;

    // RNB changes to TD, RNB:TD
    public final int rNBChangeTDRate;
    // TD changes to game, TD:game
    public final int tDChangeGameRate;
    // TD changes to WLT, TD:WLT
    public final int tDChangeWLTRate;

    /**
     * Values are stored as given; zero or negative rates are not rejected here.
     */
    public GameExchangeRate(int rNBChangeTDRate, int tDChangeGameRate, int tDChangeWLTRate) {
        this.rNBChangeTDRate = rNBChangeTDRate;
        this.tDChangeGameRate = tDChangeGameRate;
        this.tDChangeWLTRate = tDChangeWLTRate;
    }
}
