/*
 * Holds a wallet's coins and bonus as two ints and offers their sum as the balance.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class WalletInfoBean implements Serializable {

    private int coins;
    private int bonus;

    public int getBonus() {
        return bonus;
    }

    public int getCoins() {
        return coins;
    }

    /**
     * Computed on each call rather than stored: coins 120 and bonus 30 give 150.
     */
    public int getBalance() {
        return coins + bonus;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }
}
