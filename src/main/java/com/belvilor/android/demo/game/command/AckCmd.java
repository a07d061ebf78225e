/*
 * A command that carries only the seq and ackSeq inherited from BaseCmd.
 */
package com.belvilor.android.demo.game.command;

public class AckCmd extends BaseCmd {


}
