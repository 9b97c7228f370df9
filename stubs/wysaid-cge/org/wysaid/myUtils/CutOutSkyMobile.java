// Stand-in for the image library's sky segmentation model (org.wysaid): model 1 of CutOutModel,
// which takes the path of its downloaded model file before it initializes.
package org.wysaid.myUtils;

public class CutOutSkyMobile extends CutOutModel {
    private String modelPath;

    CutOutSkyMobile() {
        super(1);
    }

    public CutOutSkyMobile setModelPath(String modelPath) {
        this.modelPath = modelPath;
        return this;
    }
}
