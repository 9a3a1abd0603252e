package com.games.gp.sdks.shell;

import com.games.gp.sdks.SDKMainActivity;

/** The game's launcher activity, the one the home-screen shortcut starts. */
public class ShellMainActivity extends SDKMainActivity {
}
