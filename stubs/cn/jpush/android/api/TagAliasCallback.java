/*
 * Stand-in for JPush's alias callback type (the game passes none).
 */
package cn.jpush.android.api;

public interface TagAliasCallback {
}
