/*
 * Publishes, updates and deletes works through a WorkPublishRequester. Both publish and update
 * derive a data type from the image list via resolveWorkType and pass it on in place of the raw
 * tag.
 */
package com.quarano.app.user_module.ui.vm;

import android.app.Application;
import android.support.annotation.NonNull;

import com.quarano.app.base_module.ui.AbsViewModel;

import java.util.List;

import unnamed.WorkPublishRequester;

public class ReleaseWorksViewModel extends AbsViewModel<WorkPublishRequester> {

    public ReleaseWorksViewModel(@NonNull Application application) {
        super(application);
    }

    public void publishWorks(List<String> imgList, int type, String videoUrl, String labels, String intro, String title, int tag) {
        // The tag argument itself never reaches the repository; only the derived type does.
        int dataType = resolveWorkType(imgList, tag);
        repository.addWork(imgList, type, videoUrl, labels, intro, title, dataType);
    }

    public void updateWorks(List<String> imgList, int type, String videoUrl, String labels, String intro, String title, int tag) {
        int dataType = resolveWorkType(imgList, tag);
        repository.updateWork(imgList, type, videoUrl, labels, intro, title, dataType);
    }

    public void deleteWork(int workId) {
        repository.loadHomeNews(workId);
    }

    /**
     * Derives the work type from the image count; a select type of 3 yields type 4
     * whenever there are images.
     */
    public int resolveWorkType(List<String> imgList, int selectType) {
        // Examples: no images gives 1 whatever selectType is, and selectType 3 with any images
        // gives 4. Otherwise 1 or 2 images give 2, and 3 or more give 3. imgList must not be null,
        // since size() is called on it.
        int type = 1;
        if (imgList.size() == 0) {
            type = 1;
        }else {
          if (selectType == 3) {
                type = 4;
            }else {
                if (imgList.size() > 0 && imgList.size() < 3) {
                    type = 2;
                } else if (imgList.size() >= 3) {
                    type = 3;
                }
            }
        }

        return type;
    }
}
