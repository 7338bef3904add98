/*
 * Single callback that delivers the score as a string; there is no failure path.
 */
package com.zenvavik.app.user.interfaces;

public interface IGetMyScoreView {
    void getMyScoreSuccess(String score);
}
