/*
 * A command with no fields beyond BaseCmd's seq and ackSeq.
 */
package com.belvilor.android.demo.game.command;

public class TestCommand extends BaseCmd {

}
