package devices;

/**
 * Empty; implementing classes inherit every DeviceCaps constant through it.
 */
public interface Device extends DeviceCaps {



}
