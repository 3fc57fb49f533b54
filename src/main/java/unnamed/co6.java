package unnamed;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public interface co6 extends OnRefreshLoadMoreListener {
}
