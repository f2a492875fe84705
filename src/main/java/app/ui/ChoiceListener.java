/*
 * Callback through which a menu reports the value of the option that was chosen.
 */
package app.ui;

public interface ChoiceListener {
	abstract void onChoice(int value);
}
