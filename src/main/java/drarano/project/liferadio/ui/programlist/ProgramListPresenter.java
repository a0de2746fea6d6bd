/*
 * Sits between the fragment and ProgramLoader. OFFLINE lists are built synchronously from local
 * folders and shown at once. Other types start an asynchronous fetch whose callbacks come back
 * here and are passed on to the view: loading is shown on start and hidden on success or failure.
 */
package drarano.project.liferadio.ui.programlist;

import java.util.ArrayList;

import drarano.project.liferadio.model.SourceType;

public class ProgramListPresenter implements ProgramFetcher, ProgramLoadListener {

    ProgramSource loader;
    ProgramView view;

    public ProgramListPresenter(ProgramView view) {
        this.view = view;
        this.loader = new ProgramLoader(this);
    }

    @Override
    public void cancelLoad() {
        loader.cancelLoad();
    }

    @Override
    public void loadPrograms(SourceType lectureType) {
        // The offline path never calls showLoading or hideLoading, because nothing runs in the
        // background.
        if(lectureType == SourceType.OFFLINE){
            view.showPrograms(loader.loadLocalPrograms());
        }else{
            loader.loadPrograms(lectureType);
        }

    }

    @Override
    public void onProgramsLoaded(ArrayList programs) {
        view.showPrograms(programs);
        // The rows are added before the dialog is dismissed.
        view.hideLoading();
    }

    @Override
    public void onLoadStarted() {
        view.showLoading();
    }

    @Override
    public void onLoadFailed() {
        view.hideLoading();
    }
}
