/*
 * Forwards a message request to a MessageRepository and maps each message's source code to a list
 * view type in place. It returns the same list, so an adapter can choose a layout per row.
 */
package com.quarano.app.user_module.ui.vm;

import android.app.Application;
import android.support.annotation.NonNull;

import com.quarano.app.base_module.ui.AbsViewModel;
import com.quarano.app.user_module.ui.data.pojo.MessagesVo;

import java.util.List;

import unnamed.MessageRepository;

public class MeaagesViewModel extends AbsViewModel<MessageRepository> {

    public MeaagesViewModel(@NonNull Application application) {
        super(application);
    }

    public void markMessageRead(int userId, int contentId) {
        repository.loadMessages(userId, contentId);
    }

    /**
     * Maps each message's source to its list view type.
     */
    public List<MessagesVo.ListBean> assignMessageTypes(List<MessagesVo.ListBean> result) {
        // Null or empty lists come back unchanged.
        if (result == null || result.isEmpty()) {
            return result;
        }

        for (MessagesVo.ListBean messagesVo : result) {
            int source = messagesVo.getSource();
            // Sources 0, 8 and 9 give 4100, sources 4 and 5 give 4101, and sources 1, 2, 3, 6 and
            // 7 give 4102. Any other source keeps its previous type, since the switch has no
            // default.
            switch (source) {
                case 0:
                case 8:
                case 9:
                    messagesVo.type = 4100;
                    break;
                case 1:
                case 2:
                case 3:
                    messagesVo.type = 4102;
                    break;

                case 4:
                case 5:
                    messagesVo.type = 4101;
                    break;

                case 6:
                case 7:
                    messagesVo.type = 4102;
                    break;
            }

        }

        return result;
    }
}
