/*
 * Supplies three fixed tab titles in display order, building a new list on each call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ChannelTabs extends NewsService {

    public List<String> getTabTitles(){
        List<String> result = new ArrayList<>();
        result.add("小视频");
        result.add("推荐");
        result.add("专题");
        return result;
    }

}
