/*
 * Mirrors a response envelope. The outer bean holds one ResponseBean, which carries a total count
 * and a list of EffectsBean entries. Nothing here computes total or checks it against the list
 * size.
 */
package com.sysalor.photolab.data.model;

import java.util.List;

public class PhotoLabBean
{

    public ResponseBean response;

    public ResponseBean getResponse()
    {
        return response;
    }

    public void setResponse(ResponseBean response)
    {
        this.response = response;
    }

    public static class ResponseBean
    {

        public int total;
        public List<EffectsBean> effects;

        public int getTotal()
        {
            return total;
        }

        public void setTotal(int total)
        {
            this.total = total;
        }

        public List<EffectsBean> getEffects()
        {
            return effects;
        }

        public void setEffects(List<EffectsBean> effects)
        {
            this.effects = effects;
        }
    }
}
