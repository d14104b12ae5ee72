/*
 * Holds one integer award amount, which can only be read through its getter.
 */
package com.renlelia.miwu.model;

/**
 * Body of POST /api/new-user-awards.
 */
public class NewAwardsBean {

    private int new_user_award_amount;

    public int getNew_user_award_amount() {
        return new_user_award_amount;
    }
}
