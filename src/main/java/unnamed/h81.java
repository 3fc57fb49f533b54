package unnamed;

import androidx.core.content.ContextCompat;

public class h81 extends ContextCompat {
}
