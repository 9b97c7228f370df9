/*
 * Starts the rewarded flow for a material through the fragment's launcher, using ad info built
 * from 10106, and then applies the material depending on the result.
 */
package com.sysalor.editor.fragment.atmosphere

import androidx.activity.result.ActivityResultCallback
import com.sysalor.component.bean.rewarded.RewardedResultBean
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.util.materialRewardedAdInfoBean

class AtmosphereFragmentRewardedClick(private val fragment: AtmosphereFragment, private val position:Int,private val bean: MaterialDataItemBean):() -> Unit{
    override fun invoke() {
        val rewardedAdInfoBean = materialRewardedAdInfoBean(10106)
        // If the launcher is null, nothing is launched and the callback never runs.
        fragment.rewardedAdLauncher?.launch(rewardedAdInfoBean, object :
            ActivityResultCallback<RewardedResultBean> {
            override fun onActivityResult(result: RewardedResultBean) {
                // A VIP result applies the material directly, without updating any data.
                if(result.isVip){
                    fragment.useMaterial(true, position, bean)
                }
                // After a reward, a coroutine updates the frame data and the free date in the
                // adapter's list before applying the material. The two checks are independent, so
                // a result with both flags reaches useMaterial in each.
                if (result.hasRewarded) {
                    fragment.launch {
                        fragment.viewModel.updatePhotoFrameData(bean)
                        val list = fragment.materialAdapter?.data
                        fragment.viewModel.updateListMaterialDataFreeDate(list,bean)
                        fragment.useMaterial(true, position, bean)
                    }
                }
            }
        })
    }
}
