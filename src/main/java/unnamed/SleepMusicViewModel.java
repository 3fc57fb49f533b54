/*
 * An AndroidX ViewModel subclass that holds no state of its own.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

public class SleepMusicViewModel extends ViewModel {
}
