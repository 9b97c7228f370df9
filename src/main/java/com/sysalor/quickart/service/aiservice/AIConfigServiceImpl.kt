package com.sysalor.quickart.service.aiservice

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.auto.service.AutoService
import com.sysalor.common.util.DateUtil
import com.sysalor.common.util.SPUtil
import com.sysalor.component.service.aiservice.AIConfigService
import com.sysalor.quickart.App
import com.sysalor.quickart.firebase.SwitchConfig
import com.sysalor.quickart.ui.dialog.AiCutoutPermissionDialog
import com.sysalor.quickart.ui.dialog.NewLoadingDialog
import java.util.Locale

/**
 * The AI cutout's settings for AIServiceWrap, by the rules of the cutout service of the other
 * version (service/cutout/AiCutoutImageImpl, out of the build): whether a cutout goes to the server,
 * and when a user who is not VIP is offered VIP for it.
 */
@AutoService(AIConfigService::class)
class AIConfigServiceImpl : AIConfigService {

    /**
     * The server cutout is used only when the remote switch "ThirdPartyCutOutSwitch" is on; when
     * "AICutOutUserAuthorizationSwitch" is on too, only once the user agreed
     * (AiCutoutPermissionDialog, offered at most once a day an entry).
     */
    override fun getServiceCutoutSwitch(fragmentManager: FragmentManager, clickPos: Int, request: (Boolean) -> Unit) {
        val switches = SwitchConfig.instance
        val timeKey = "${clickPos}sp_show_ai_cutout_time"
        when {
            !switches.getString("ThirdPartyCutOutSwitch", "false").toBoolean() -> request(false)
            !switches.getString("AICutOutUserAuthorizationSwitch", "false").toBoolean() -> request(true)
            SPUtil.getSP("sp_open_ai_cutout_service", false) -> request(true)
            DateUtil.isToday(SPUtil.getSP(timeKey, 0L), Locale.getDefault()) -> request(false)
            else -> {
                SPUtil.setSP("sp_has_show_ai_cutout_service", true)
                SPUtil.setSP(timeKey, System.currentTimeMillis())
                AiCutoutPermissionDialog().apply { resultCallback = request }.show(fragmentManager)
            }
        }
    }

    /** Not for VIP; else on today's 1st, 3rd, 5th and 10th server cutout, then every 5th. */
    override fun needShowCutoutImageSubVip(): Boolean {
        if (App.getApp().isVip) return false
        val uses = SPUtil.getSP("sp_use_service_coutout_image_nums", 0)
        return DateUtil.isToday(SPUtil.getSP("sp_last_use_coutout_time", "")) == true &&
            (uses == 1 || uses == 3 || uses == 5 || uses == 10 || (uses > 10 && uses % 5 == 0))
    }

    /** The app's waiting dialog (AiWaitingDialog) is still out of the build: the loading dialog stands in. */
    override fun getCutoutImageWaitDialogInstance(
        clickPos: Int,
        onClickCloseListener: () -> Unit,
        dismissListener: () -> Unit
    ): DialogFragment = NewLoadingDialog()
}
