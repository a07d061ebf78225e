package unnamed;

/**
 * Kind of chat a row belongs to (one-to-one, group or system).
 */
public enum ChatType {
	C2C, GROUP, SYSTEM
}
