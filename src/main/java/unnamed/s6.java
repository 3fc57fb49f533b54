package unnamed;

import androidx.core.app.ActivityCompat;

public class s6 extends ActivityCompat {
}
