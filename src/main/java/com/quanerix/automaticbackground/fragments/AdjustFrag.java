package com.quanerix.automaticbackground.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quanerix.automaticbackground.R;
import com.quanerix.automaticbackground.activities.MainActivity;
import com.quanerix.automaticbackground.activities.SubActivity;
import com.quanerix.automaticbackground.adjustment.Adjustment;
import com.quanerix.automaticbackground.adjustment.FilterHolder;
import com.quanerix.automaticbackground.customViews.widgets.StartPointSeekBar;
import com.quanerix.automaticbackground.helpers.ImageStore;
import com.quanerix.automaticbackground.helpers.UiHelper;

import org.wysaid.view.ImageGLSurfaceView;

/**
 * 이미지 조정 Fragment
 */
public class AdjustFrag extends Fragment   //Fragment 클래스를 상속받는다
{
    /**
     * Passed as both the width bound and the height bound to loadFittedBitmap.
     */
    private static final int MAX_SIZE = 1024;    //이미지를 불러올 때 지정한 사이즈

    private final int accentColor = R.color.colorAccent;
    private final int textColor = R.color.white;
    private final int iconColor = R.color.white;


    private Handler handler;
    private Point previewSize;
    private UiHelper uiHelper;
    private ImageStore imageStore;
    private StringBuilder filterBuilder;
    /**
     * Set only by the surface-created callback. setControlsEnabled pushes the bitmap and filters
     * into the GL view only once this is true.
     */
    private boolean surfaceReady;
    private Adjustment currentFilter;
    private String sourcePath, destinationPath;
    private Bitmap sourceBitmap;
    /**
     * Index 0 gets no tab. Its intensity is applied separately at the end of applyFilters.
     */
    private Adjustment[] filters;

    //view
    @BindView(R.id.bottomToolbar)View bottomToolbar;
    @BindView(R.id.sbValue)StartPointSeekBar sbValue;
    @BindView(R.id.ivReset)ImageView ivReset;
    @BindView(R.id.seekBarsCont)View seekBarsCont;            //seekBar를 담는 컨테이너
    @BindView(R.id.loading_indicator_view)RelativeLayout progressBar;    //랜더링중일 때 프로그레스 바
    @BindView(R.id.ivCompare)ImageView ivCompare;
    @BindView(R.id.ivMain)ImageGLSurfaceView ivMain;     //최종 이미지 처리가 이루어질 imageview
    @BindView(R.id.flMain)View flMain;
    @BindView(R.id.tlBottomLayout)TabLayout tabLayout;

    public static Bundle createArguments(String sourcePath, String destinationPath)   // 목적지 패스를 넘겨줄때 사용
    {
        Bundle b = new Bundle();
        b.putString("source", sourcePath);          //b 에 해당파일 경로 source
        b.putString("destination", destinationPath);//파일이 생성될 경로 destination
        return b;   //value를 가짐
    }

    //GL 화면이 생성되었을 때 호출되는 콜백
    private ImageGLSurfaceView.OnSurfaceCreatedCallback surfaceCreatedCallback = new ImageGLSurfaceView.OnSurfaceCreatedCallback()
    {
        @Override
        public void surfaceCreated()
        {
            // Must be set before setControlsEnabled will hand the bitmap and filter chain to the
            // view.
            surfaceReady = true;
            ivMain.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);  //화면 비율 설정
            ivMain.setFilterWithConfig("none"); //필터 없음
            // A surface that is ready only after the delayed enable still gets the bitmap and
            // filters. Posted, because this callback may come off the UI thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(sourceBitmap != null) setControlsEnabled(true);
                }
            });
        }
    };

    //SeekBar를 핸들링하는 데이터
    private StartPointSeekBar.SeekBarChangeListener eventListener = new StartPointSeekBar.SeekBarChangeListener()
    {
        @Override
        public void onValueChanged(StartPointSeekBar bar, float newValue){          // 슬라이드 중에는 처리하지 않음

        }

        @Override
        public void onValueCommitted(StartPointSeekBar bar, float newValue){        //커밋된 새로운 값을 받는다

            if(bar == sbValue){             //SeekBar 의 value 를 바꾸는 과정(경계수 조정)
                // Filters are reapplied only on a real change, because each apply rebuilds the
                // whole filter chain.
                if(currentFilter.currentAmount != newValue){
                    currentFilter.currentAmount = newValue;   //매개변수 newValue만큼 global변수 변경

                    applyFilters();     //필터 다시 적용
                }
            }
        }
    };

    private void tintTab(TabLayout.Tab tab, int color){      //탭의 아이콘, 이름, 플래그 색을 동시에 설정하는 부분
        ImageView iv = ButterKnife.findById(tab.getCustomView(), R.id.ivTab);     //icon
        TextView tv = ButterKnife.findById(tab.getCustomView(), R.id.tvTab);      //name
        ImageView ivWarn = ButterKnife.findById(tab.getCustomView(), R.id.ivFlag); //flag
        iv.setColorFilter(color);                            //아이콘 색 변경
        tv.setTextColor(color);                              //문자 색 변경
        ivWarn.setColorFilter(color);
    }

    private void setCurrentFilter(Object filter)
    {
        if(filter instanceof Adjustment){    //filter 가 Adjustment 타입인가?
            currentFilter = (Adjustment)filter;
            bindSeekBar();          //밑에서 다시 정의한다.
            setSeekBarsVisible(true);           //seekbar 표시 여부를 갱신한다.

        }
    }

    private void addTab(String title, int icon, Object obj)
    {
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setCustomView(R.layout.view_tab_item);

        ImageView iv = ButterKnife.findById(tab.getCustomView(), R.id.ivTab);          //탭 뷰 속 아이콘
        TextView tv = ButterKnife.findById(tab.getCustomView(), R.id.tvTab);            //탭 뷰 속 이름
        ImageView ivFlag = ButterKnife.findById(tab.getCustomView(), R.id.ivFlag);      //탭 뷰 속 플래그

        ivFlag.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white)); //색칠하기 파라미터 객체, 색상 코드
        tv.setText(title);       //제목
        iv.setImageResource(icon);    //아이콘
        // The filter object stored here is what updateFlagVisibility and the selection listener
        // read back.
        tab.setTag(obj);             //탭에 필터 객체를 저장

        tabLayout.addTab(tab);        //새로 넣은 버튼 속성 tab 을 현재 tablayout 에 삽입
    }

    private void setControlsEnabled(boolean enabled)  //로딩 전/후에 따른 컨트롤 상태와 색상
    {
        // The bitmap and filters are applied only when enabling with both the surface and the
        // bitmap ready. Otherwise only colors and the enabled state change.
        if(enabled && surfaceReady && sourceBitmap != null){
            ivMain.setImageBitmap(sourceBitmap); //적절한 비트맵으로 사용함
            applyFilters();    // 필터적용
            // The current filter was chosen before the bitmap loaded, so its bar shows only now.
            setSeekBarsVisible(true);
        }

        int normalColor = ContextCompat.getColor(getActivity(), R.color.white);  //R.color.white 값을 int 형으로 리턴하는 함수
        ivCompare.setColorFilter(normalColor);//비교 버튼 색

        ivReset.setColorFilter(normalColor);//초기화 버튼 색


        for(int tabIdx = 0; tabIdx < tabLayout.getTabCount(); tabIdx++){  //각 탭에 대하여
            TabLayout.Tab tab = tabLayout.getTabAt(tabIdx);  //tab 배열에 해당하는 tab의 값을 받는다.
            if(enabled){
                if(tabIdx == 0){
                    tab.select();   //첫 번째 tab을 선택함
                    tintTabForSelection(true, tab);
                } else {
                    tintTabForSelection(false, tab);
                }
            } else {
                tintTab(tab, normalColor);  //밑에서 다시 정의한다.
            }
        }

        // Treats the first child of the TabLayout as a LinearLayout holding one view per tab.
        // Disabling these blocks taps while the image is loading.
        LinearLayout vg = (LinearLayout) tabLayout.getChildAt(0);     //탭 버튼들을 담은 자녀 view
        for(int a = 0; a < vg.getChildCount(); a++){
            vg.getChildAt(a).setEnabled(enabled);   //enabled으로 설정~
        }
    }

    private void tintTabForSelection(boolean selected, TabLayout.Tab tab){
        tintTab(tab, (selected ? ContextCompat.getColor(getActivity(), accentColor) : ContextCompat.getColor(getActivity(), textColor)));  //선택 여부에 따라 tab을 색칠함
    }

    private void setupTabs()
    {
        // Cleared first so that calling setupTabs again does not duplicate tabs.
        tabLayout.removeAllTabs();  //모든 tab을 싹 지움, 현재 tabLayout에 있는 뷰를 싹없애고 다시 표시,

        // Starts at 1 because filters[0] has no tab.
        for(int a = 1; a < filters.length; a++){ //필터의 길이만큼 새롭게 addTab를 통해 생성
            Adjustment adjustment = filters[a];
            addTab(adjustment.name, adjustment.iconResId, adjustment);
        }
        updateFlagVisibility();
        setControlsEnabled(sourceBitmap != null); //setControlsEnabled을 호출하여 bitmap이 안들어가면 비활성화
    }

    private void updateFlagVisibility()
    {
        Adjustment adjust;
        boolean flag;
        ImageView warnInd;
        for(int a = 0; a < tabLayout.getTabCount(); a++)  //0부터 tabLayout 속 tab 의 값만큼 반복
        {

            TabLayout.Tab tab = tabLayout.getTabAt(a);    //tab 에 a에 해당하는 tabLayout 속의 tab 값을 가져옴
            warnInd = ButterKnife.findById(tab.getCustomView(), R.id.ivFlag);   //findViewById<ImageView>()

            if(tab.getTag() instanceof Adjustment)           //tab.getTag() 가 Adjustment 객체일 경우
            {
                adjust = (Adjustment) tab.getTag();         //Adjustment 로 형변환시키고

                if(adjust.templateEditable)             //템플릿을 편집하는 필터라면
                {
                    flag = !TextUtils.isEmpty(adjust.getFormattedTemplate()); //템플릿이 비어있지 않으면 true
                }
                else                                    //아니라면
                {
                    flag = adjust.currentAmount != adjust.baseAmount;   //currentAmount와 baseAmount 의 값이 같지 않으면 flag 에 true 값 삽입
                }

                if(flag)                                    //flag 가 참이면
                {
                    warnInd.setVisibility(View.VISIBLE);    //보이게
                }
                else                                        //참이 아니면
                {
                    warnInd.setVisibility(View.INVISIBLE);  //보이지 않게 처리
                }
            }
            else                                //tab.getTag() 가 Adjustment 객체가 아니면
            {
                warnInd.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void applyFilters()         //필터적용
    {
        // The builder is reused across calls and emptied each time.
        if(filterBuilder ==null){
            filterBuilder = new StringBuilder();    //단일 스레드
        } else {
            filterBuilder.delete(0, filterBuilder.length());    //처음부터 filterBuilder.length() 까지의 문자열을 삭제해라
        }

        for(Adjustment fObj : filters){                 //각각의 filter 값에 대하여
            String fil = fObj.getFormattedTemplate();   //fil 에 getFormattedTemplate 값을 저장함

            if(!TextUtils.isEmpty(fil) ){               //fil 이 비어있지 않은 경우에 다음과 같은 프로세스를 실행한다.

                filterBuilder.append(fil);              //fil 속 값을 filterBuilder 에 추가라고 있으면 합침
                filterBuilder.append(" ");
            }
        }
        // Drops the trailing space. For example, templates "x" and "y" build "x y ", which becomes
        // "x y". With every template empty there is none.
        if(filterBuilder.length() > 0) filterBuilder.deleteCharAt(filterBuilder.length() - 1);     //마지막 칸의 문자 삭제

        ivMain.setFilterWithConfig(String.valueOf(filterBuilder));        //결과 filter 를 filterBuilder의 String 형태로 변경하여 설정함

        // filters[0] is applied outside the config string, through intensity only. This happens
        // only when it has a template and its amount differs from its base.
        Adjustment intensityFilter = filters[0];

        //경계필터, 색상조정
        if(intensityFilter.templateEditable && !TextUtils.isEmpty(intensityFilter.getFormattedTemplate()) && intensityFilter.currentAmount != intensityFilter.baseAmount)
        {
            if(currentFilter.visible)
            {
                ivMain.setFilterIntensityForIndex(intensityFilter.currentAmount, 0);   // parameter 1 intencity에 대한 파라미터, 2 필터 인덱스
            }
            else
            {
                ivMain.setFilterIntensity(intensityFilter.currentAmount);     //필터 값 적용
            }
        }

        updateFlagVisibility();     //탭 플래그 표시를 갱신한다.
    }

    private void bindSeekBar()
    {
        // The range comes from minAmount and maxAmount, with baseAmount as the start point. Progress is
        // set afterwards so that it falls inside the new range.
        sbValue.setRange(currentFilter.minAmount, currentFilter.maxAmount, currentFilter.baseAmount);  //seekbar 변경부분
        syncSeekBarProgress();  //seekbar 의 값 변화
    }

    private void syncSeekBarProgress()
    {
        sbValue.setProgress(currentFilter.currentAmount); //새로운 값으로 동기화
    }

    private void resetFilters()
    {
        // filters is the shared FilterHolder.active array, so this assignment and the resets
        // below change state seen by every user of that array.
        filters[0] = FilterHolder.defaults[0];    //서로 주소가 같다.
        for(Adjustment filter : filters){
            // Every filter restarts with an empty template and its base amount, so no tab flags
            // show when the screen opens.
            filter.setTemplate("");
            filter.resetAmount();
        }

    }

    /**
     * A view's size is zero until layout completes, so it is read once in a global layout listener
     * that removes itself.
     */
    private void waitForLayoutSize(final View v)    //레이아웃이 끝난 뒤 뷰 크기를 얻는 부분
    {
        if(v == null){
            return;
        }
        ViewTreeObserver obs = v.getViewTreeObserver();
        if (obs.isAlive()){
            obs.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    // removeOnGlobalLayoutListener exists only from API 16; older versions need
                    // the deprecated name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // Cached so that later loadImage calls resize the view immediately instead of
                    // waiting for layout.
                    previewSize = new Point(v.getWidth(), v.getHeight());   //previewSize 의 점을 v 의 넓이와 높이로 설정
                    fitPreviewToView(v);                                    //파라미터로 설정한 v 객체를 fitPreviewToView 에 전달하여 처리
                }
            });
        }
    }

    private void fitPreviewToView(View v){       // 비트맵 비율에 맞춰 뷰 크기를 조정하는 부분
        // Requires sourceBitmap to be loaded and previewSize to be set.
        Point sz = fitAspectSize(new Point(sourceBitmap.getWidth(), sourceBitmap.getHeight()), previewSize); //가로세로 비율을 유지하며 맞추는 국면
        ViewGroup.LayoutParams lp = v.getLayoutParams();        //레이아웃 크기를 x,y 값으로 설정(sz의점을)
        lp.width = sz.x;
        lp.height = sz.y;
        v.setLayoutParams(lp);
    }

    private void setSeekBarsVisible(boolean visible)
    {
        // Hidden when asked, when the current filter has no template, or when the filter is not
        // marked visible.
        if(!visible || TextUtils.isEmpty(currentFilter.getFormattedTemplate()) || !currentFilter.visible)
        {
            seekBarsCont.setVisibility(View.GONE);      //숨김
        }
        else
        {
            // With no bitmap loaded, the container's visibility is left unchanged.
            if(sourceBitmap== null){
                return;
            } else {
                seekBarsCont.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the largest size with the source's aspect ratio that fits inside target. resultX
     * holds the height and resultY the width. For example, 2000x1000 into 1080x1920 gives
     * 1080x540; 1000x2000 first gives a height of 2160, which exceeds 1920, so the result is
     * 960x1920.
     */
    public Point fitAspectSize(Point source, Point target){

        float itemScale = (float)source.x/source.y;
        float resultX = target.x/itemScale;
        float resultY = target.x;

        if(resultX > target.y){
            resultX = target.y;
            resultY = resultX*itemScale;
        }
        // The result is (width, height), truncated to whole pixels.
        Point result = new Point((int)resultY,(int)resultX);
        return result;
    }

    /**
     * Fragment Lifecycle
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {       //fragment 속 뷰를 만든다.

        if(getActivity() instanceof MainActivity){
            ((MainActivity)getActivity()).setAdVisible(true);
        } else if(getActivity() instanceof SubActivity){
            ((SubActivity)getActivity()).updateAdVisibility(true);
        }

        View v = inflater.inflate(R.layout.fragment_adjust, container, false);
        ButterKnife.bind(this, v);


        return  v;  //뷰 반환
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        sourcePath = getArguments().getString("source");         //전달받은 경로를 해당 key값에 맞게 저장한다.
        destinationPath = getArguments().getString("destination");
        imageStore = ImageStore.getInstance();
        uiHelper = UiHelper.getInstance();
        // Created here, so its posts run on the looper of the thread that creates the fragment.
        handler = new Handler();                      //메인스레드와 관련
        filters = FilterHolder.active;
        // Runs before the views exist, so the tabs are built from reset amounts.
        resetFilters();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        if(getActivity() instanceof SubActivity){
            ((SubActivity)getActivity()).showActionBar();
            ((SubActivity)getActivity()).setTitle(getResources().getString(R.string.adjust));//값을 Activity에 띄움
            ((SubActivity)getActivity()).setDoneImage(R.drawable.ic_done);             //다음단계 아이콘
        }

        // Stays false until the new view's surface callback fires.
        surfaceReady = false;

        ivMain.setSurfaceCreatedCallback(surfaceCreatedCallback);    //GL 화면 생성 시 호출되는 callback

        sbValue.setOnSeekBarChangeListener(eventListener);      //seekbar에 성정된 이벤트 적용
        sbValue.setThumbColor(ContextCompat.getColor(getActivity(), accentColor));  //thumb 을 Colorfilter 하여 설정

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()  //해당 탭을 클릭했을 때의 상태값을 받아옴
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)      //Selected인 경우
            {
                setCurrentFilter(tab.getTag());
                tintTabForSelection(true, tab);   //자동 색칠
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab){     //UnSelected인 경우
                tintTabForSelection(false, tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab){  } //Reselected인 경우
        });

        setupTabs();
        // Makes filters[1], the first tabbed filter, current so that the seek bar and its listener
        // have a target before any tab event.
        setCurrentFilter(filters[1]);                                       //2번째 필터를 설정

        loadImage(sourcePath);  //이미지 불러오기
    }

    public void finishActivity()    //Activity 종료
    {
        getActivity().supportFinishAfterTransition();
    }

    public void loadImage(String path)      //이미지 불러오는 부분
    {
        // Recycles the previous bitmap so repeated loads do not keep two full-size bitmaps.
        if(sourceBitmap != null && !sourceBitmap.isRecycled()){     //이전 sourceBitmap 이 남아있다면
            sourceBitmap.recycle();     //sourceBitmap 을 해제한다.
        }

        sourceBitmap = imageStore.loadFittedBitmap(path, MAX_SIZE, MAX_SIZE);   //MAX_SIZE 안에서 비율을 유지하여 불러온 비트맵


        // previewSize is known only after the first layout pass.
        if(previewSize == null){    //렌더링 첫부분이면
            waitForLayoutSize(flMain);      //레이아웃 크기를 얻은 뒤 비율 설정
        } else {
            fitPreviewToView(flMain);       //렌더링 첫부분이 아닐때는 비율 설정
        }

        // If the surface is still not ready after 500 ms, the controls are enabled and the bitmap
        // and filters are pushed once the surface callback comes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setControlsEnabled(true);
            }
        }, 500); // 500ms 후 컨트롤을 활성화한다.

    }

    private ImageGLSurfaceView.QueryResultBitmapCallback saveResultCallback = new ImageGLSurfaceView.QueryResultBitmapCallback()
    {
        @Override
        public void get(Bitmap bitmap)    //결과 비트맵을 받아 저장하는 부분
        {
            if(getActivity() == null){
                return; //null값이 되면 그만하기
            }
            // The bitmap is copied as mutable before saving, because the original is recycled
            // right after.
            final Bitmap moddedBitmap = bitmap.copy(bitmap.getConfig(), true);

            final String savedPath = imageStore.savePng(moddedBitmap, destinationPath);

            bitmap.recycle();

            // View changes are posted with runOnUiThread because this callback may arrive off the
            // UI thread.
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run(){
                    progressBar.setVisibility(View.GONE);
                    // When savePng returns null no result is set, but the call below runs either
                    // way.
                    if(savedPath != null){
                        Intent retIntent = new Intent(getActivity(), MainActivity.class);
                        retIntent.putExtra("PATH", savedPath);
                        getActivity().setResult(Activity.RESULT_OK,retIntent);  //RESULT_OK는 intent 전달하는 부분
                    }
                        getActivity().supportFinishAfterTransition(); //Activity 종료
                }
            });

        }
    };

    public void startSaving()   //결과 이미지를 저장하기위한 부분
    {
        // The visible progress bar acts as a busy flag, so a second tap does not start another
        // save.
        if(sourceBitmap != null && progressBar.getVisibility() != View.VISIBLE){
            progressBar.setVisibility(View.VISIBLE);
            ivMain.getResultBitmap(saveResultCallback);
        }
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
        if(getActivity() != null && getActivity() instanceof MainActivity){
            ((MainActivity)getActivity()).setDoneImage(R.drawable.ic_next);
        }
        if(getActivity() != null && getActivity() instanceof SubActivity){
            ((SubActivity)getActivity()).setDoneImage(R.drawable.ic_next);
        }
    }
}
