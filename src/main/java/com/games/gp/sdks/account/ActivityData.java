package com.games.gp.sdks.account;

/** Data the game hands to the SDK's activity pages. */
public class ActivityData {
}
