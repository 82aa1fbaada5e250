package com.pingan.gamecenter.request;

/**
 * The whole body is one GameExchangeRate; each getter throws NullPointerException when no body was
 * set.
 */
public class GameExchangeRateResponse extends BaseGameCenterResponse<GameExchangeRate> {
    private static final long serialVersionUID = 1L;

    /**
     * Package-private, so instances come only from code in this package.
     */
    GameExchangeRateResponse() {
    }

    /**
     * RNB changes to TD.
     * 
     * @return Relation, RNB:TD.
     */
    public int getRnbChangeTDRate() {
        return getBody().rNBChangeTDRate;
    }

    /**
     * TD changes to game.
     * 
     * @return Relation, TD:game.
     */
    public int getTdChangeGameRate() {
        return getBody().tDChangeGameRate;
    }

    /**
     * TD changes to WLTPoint.
     * 
     * @return Relation, TD:WLTPoint.
     */
    public int getTdChangeWLTRate() {
        return getBody().tDChangeWLTRate;
    }
}
