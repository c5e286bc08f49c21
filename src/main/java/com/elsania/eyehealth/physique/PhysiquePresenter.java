/*
 * Sends physique data through the app's Api, composed with RxHelper's io_main transformer, and
 * routes the answer to the PhysiqueDataView given at construction: the server's message on
 * success, CommonObserver's error text on failure.
 */
package com.elsania.eyehealth.physique;

import com.elsania.common.base.mvp.BasePresenter;
import com.elsania.common.rx.CommonObserver;
import com.elsania.common.rx.RxHelper;
import com.elsania.eyehealth.base.net.Api;
import com.elsania.eyehealth.common.entity.PhysiqueEntity;
import com.elsania.eyehealth.common.entity.ResponsePhysique;

public class PhysiquePresenter extends BasePresenter<PhysiqueDataView> {

    public PhysiquePresenter(PhysiqueDataView view) {
        super(view);
    }

    /**
     * 提交人体数据. The answer is dropped when the screen has gone (detachView) meanwhile.
     */
    public void commit(PhysiqueEntity physiqueEntity) {
        // No Disposable is kept, so the request runs to its end even after detachView; only the
        // callbacks look at mView.
        Api.getApiService().commitPhysiqueData(physiqueEntity).compose(RxHelper.<ResponsePhysique>io_main())
                .subscribe(new CommonObserver<ResponsePhysique>() {
                    @Override
                    protected void onSuccess(ResponsePhysique data) {
                        if (mView != null) {
                            mView.commitSuccess(data.getMessage());
                        }
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        // As the network tests show, errorMsg carries either the server's own
                        // message or a connection failure text.
                        if (mView != null) {
                            mView.commitFailed(errorMsg);
                        }
                    }
                });
    }
}
