package unnamed;

import com.alibaba.fastjson.JSON;

public abstract class ka4 extends JSON {
}
