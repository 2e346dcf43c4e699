/*
 * Decodes the same binary template layout into a tree of Kaizen views, but splits attribute
 * decoding across worker jobs. parseTemplate and parseComponent run on the calling thread: they
 * read the header, record the string pool, create each view, link it to its parent and queue its
 * attribute block into batches. runJobs submits one ParseViewJob per batch to AsyncExecutors and
 * blocks on a CountDownLatch, so decode returns only after that wait ends. Workers share the
 * buffer, the template name and the string cache; getStr guards the cache by synchronizing on the
 * decoder.
 */
package com.velreren.kaizen.kzview.parsers.binary;

import android.util.SparseArray;

import com.velreren.kaizen.kzview.asyncjob.AsyncExecutors;
import com.velreren.kaizen.kzview.asyncjob.CountDownLatchJob;
import com.velreren.kaizen.kzview.creators.KzViewCreator;
import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.interfaces.IKzViewGroup;
import com.velreren.kaizen.kzview.kzviews.KaizenView;
import com.velreren.kaizen.kzview.val.Val;
import com.velreren.kaizen.protocol.IProtocol;
import com.velreren.kaizen.protocol.binary.bytestream.ByteStream;
import com.velreren.kaizen.protocol.impl.ProtocolIml1;

import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class TplMulDecoder1 implements ITplDecoder {
    /**
     * Caps the number of batches, and so the number of jobs submitted per decode.
     */
    final static int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private IProtocol mProtocol = new ProtocolIml1();

    //数据流buf
    private ByteStream mByteBuf;
    //string值
    private SparseArray<String> mStrMap = new SparseArray<>();
    //模板名
    private String mTplName;

    //根视图
    private IKaizenView mKzDecorView;

    //string池索引位置
    private int mStrPoolIndexStart;
    //string池数据位置
    private int mStrPoolStart;

    //组件区域位置
    private int mComponentStart;
    //组件区域长度
    private int mComponentLen;


    @Override
    public IKaizenView decode(ByteStream byteStream, int offset, int tplLen) {
        mByteBuf = byteStream;

        parseTemplate( offset, tplLen );

        IKaizenView returnView = mKzDecorView;
        // The root is copied out before clear resets the buffer, root and string cache.
        clear();

        return returnView;
    }

    private void clear(){
        mKzDecorView = null;
        mStrMap.clear();
        mByteBuf = null;
    }

    /**=============string pool begin=============*/
    /**
     * 预备string pool
     * @param offset
     * @param len
     */
    private void prepareStringPool( int offset, int len ){
        //解析string pool 索引区域
        int newPosition = offset;
        // Skips the header's leading length field, reads the index table start, then skips the
        // index length to reach the data area start.
        newPosition += mProtocol.getLenWriteType().len;

        mStrPoolIndexStart = (int) mByteBuf.idxByType( newPosition, mProtocol.getPositionWriteType() );
        newPosition += mProtocol.getPositionWriteType().len;


        //解析string pool 数据区域
        newPosition += mProtocol.getLenWriteType().len;//没用到

        int stringPotion = (int) mByteBuf.idxByType( newPosition, mProtocol.getPositionWriteType() );

        mStrPoolStart = stringPotion;
    }

    /**
     * Synchronized because parseAttrsContent calls it from several worker jobs and the SparseArray
     * cache is shared. Entry i lives at mStrPoolIndexStart + i times the position-plus-length
     * width; its stored position is relative to mStrPoolStart, and the bytes are decoded as UTF-8
     * and cached.
     */
    private synchronized String getStr( int index ){
        String returnStr = mStrMap.get( index );
        if( returnStr != null ){
            return returnStr;
        }

        //find index
        int indexSize = mProtocol.getLenWriteType().len +  mProtocol.getPositionWriteType().len;//lenPosType +  posType

        // Negative indexes yield null without reading the buffer.
        if( index < 0 ){
            return null;
        }

        int strPos = mStrPoolIndexStart + indexSize * index;
        int strLenPos = strPos + mProtocol.getPositionWriteType().len;
        //get str
        int strStart = mStrPoolStart + (int) mByteBuf.idxByType( strPos, mProtocol.getPositionWriteType() );
        int strLen = (int) mByteBuf.idxByType( strLenPos, mProtocol.getLenWriteType() );
        if( !inBuffer( strStart, strLen ) ){
            return null;
        }
        returnStr = new String( mByteBuf.getBuffer(), strStart, strLen, Charset.forName("UTF-8") );

        mStrMap.put( index, returnStr );

        return returnStr;
    }

    private boolean inBuffer( int start, int len ){
        byte[] buf = mByteBuf.getBuffer();
        // Comparing start with buf.length - len avoids overflowing start + len.
        return buf != null && start >= 0 && len >= 0 && start <= buf.length - len;
    }
    /**=============string pool end=============*/

    /**=============template begin=============*/
    /**
     * 解析模板
     * @param offset
     * @param len
     */
    private void parseTemplate(int offset, int len ){
        // Reads the template name, skips the version and one length-plus-position pair, and reads
        // the string pool header and data positions; the cursor then steps by the length width
        // before the component start and length are read.
        int newPosition = offset + mProtocol.getLenWriteType().len;

        //模板名
        int tplNameLen = (int) mByteBuf.idxByType(newPosition, mProtocol.getLenWriteType() );
        newPosition += mProtocol.getLenWriteType().len;

        mTplName = new String( mByteBuf.getBuffer(), newPosition, tplNameLen, Charset.forName("UTF-8") );
        newPosition += tplNameLen;

        //模板版本
        newPosition +=  mProtocol.getTplVersionWriteType().len;

        //string pool
        //索引
        newPosition += mProtocol.getLenWriteType().len + mProtocol.getPositionWriteType().len;
        int stringPoolIndex = (int) mByteBuf.idxByType( newPosition, mProtocol.getPositionWriteType() );
        newPosition += mProtocol.getPositionWriteType().len;

        //数据区域
        int stringPoolposition = (int) mByteBuf.idxByType( newPosition, mProtocol.getPositionWriteType() );
        newPosition += mProtocol.getLenWriteType().len;

        //string pool
        prepareStringPool( stringPoolIndex, stringPoolposition );

        //ui组件
        //索引
        mComponentStart = (int) mByteBuf.idxByType( newPosition, mProtocol.getPositionWriteType() );
        newPosition += mProtocol.getPositionWriteType().len;

        //组建长度
        mComponentLen = (int) mByteBuf.idxByType( newPosition, mProtocol.getLenWriteType() );
        newPosition += mProtocol.getLenWriteType().len;

        //解析组件
        parseComponent();
    }

    /**
     * Walks the component area with a stack of open views, but only builds the tree here: every
     * view code goes through KzViewCreator, the view is linked to the stack top, and its body is
     * queued for later attribute parsing. All parent links exist before any job runs. The walk
     * stops at the end of the area, when the root closes, on an end code with nothing open or on a
     * negative length, and whatever was queued still runs.
     */
    private void parseComponent(){
        int pos = mComponentStart;

        //用于定位父布局view组件
        ArrayDeque< IKaizenView > parentView = new ArrayDeque<>();

        int code;
        int viewCode;

        List<List<ParseViewParams>> jobList = new ArrayList<>();

        while( true ){
            //解析数据border
            code = (int) mByteBuf.idxByType(pos, mProtocol.getViewBorderWriteType() );
            pos += mProtocol.getViewBorderWriteType().len;

            if( pos >= mComponentStart + mComponentLen ){
                break;
            }

            if( mProtocol.getViewStartCode() == code ){
                //解析控件code
                viewCode = (int) mByteBuf.idxByType( pos, mProtocol.getViewCodeWriteType() );
                pos += mProtocol.getViewCodeWriteType().len;
                // The cast requires the created view to be a KaizenView.
                KaizenView v = (KaizenView) KzViewCreator.get().createKzView(viewCode);

                //设置父布局
                if( parentView.isEmpty() ){
                    mKzDecorView = v;
                }else{
                    IKzViewGroup parent = (IKzViewGroup) parentView.getFirst();
                    v.setParent(parent);
                    parent.addChild(v);
                }

                parentView.push(v);
                //解析长度
                int len = (int) mByteBuf.idxByType(pos, mProtocol.getLenWriteType() );
                if( len < 0 ){
                    break;
                }
                ParseViewParams params = new ParseViewParams();
                params.view = v;
                params.stream = mByteBuf;
                // start points at the view's length field, which parseAttrs skips, so pos + len
                // lands on the next border code.
                params.start = pos;
                params.len = len;
                addToJobQueue(jobList, params);

                pos += len;
            }else if( mProtocol.getViewEndCode() == code ){
                if( parentView.isEmpty() ){
                    break;
                }
                parentView.pop();//出栈

                if( parentView.isEmpty() ){
                    break;
                }
            }
        }

        runJobs(jobList, mTplName);
    }

    /**
     * Parses the attribute blocks of one batch on a worker, reading the outer decoder's buffer,
     * template name and string pool, all of which are set before runJobs submits it.
     */
    private class ParseViewJob extends CountDownLatchJob<Void, Void> {
        List<ParseViewParams> params;

        public ParseViewJob(CountDownLatch latch) {
            super(latch);
        }

        protected Void parseViews(Void... voids)
        {
            for (ParseViewParams p : params) {
                // Parent links were made during the walk, before any job was submitted, so
                // setLayoutParams can rely on getParent.
                p.view.setTplComponentName(mTplName);
                //按父布局解析布局参数
                p.view.setLayoutParams(p.view.getParent());

                parseAttrs(p.start, p.len, p.view);
            }
            return null;
        }

        @Override
        protected Void runJob(Void... params) {
            return parseViews(params);
        }
    }

    /**
     * Work item for one view: where its body starts, its byte length and the view it fills.
     */
    class ParseViewParams{
        ByteStream stream;
        int len;
        int start;
        KaizenView view;
    }

    /**
     * Fills batches of up to 8 views, opening a new batch while fewer than CPU_COUNT exist, then
     * deals further views round-robin over the existing batches. With CPU_COUNT 4, views 1 to 8 go
     * to batch 0 and views 9 to 16 to batch 1, until 32 views fill four batches; view 33 then goes
     * to batch 0 and view 34 to batch 1.
     */
    private void addToJobQueue(List<List<ParseViewParams>> jobList, ParseViewParams p){
        if(jobList.isEmpty()){
            List<ParseViewParams> list = new ArrayList<>(8);
            jobList.add(list);
            list.add(p);
        }else if(jobList.size() <= CPU_COUNT && jobList.get(jobList.size() - 1).size() < 8){
            List<ParseViewParams> list = jobList.get(jobList.size() - 1);
            list.add(p);
        }else if(jobList.size() < CPU_COUNT){
            List<ParseViewParams> list = new ArrayList<>(8);
            jobList.add(list);
            list.add(p);
        }else{
            // nextJobIndex wraps to 0 once it reaches CPU_COUNT, so the views cycle over the
            // batches.
            if(nextJobIndex >= CPU_COUNT){
                nextJobIndex = 0;
            }

            jobList.get(nextJobIndex++).add(p);
        }
    }

    int nextJobIndex = 0;

    private void runJobs(List<List<ParseViewParams>> jobList, String tplName){
        // One latch count per batch; with no views queued the count is zero and await returns at
        // once.
        final CountDownLatch latch = new CountDownLatch(jobList.size());
        for(int i = 0; i < jobList.size(); i ++){
            List<ParseViewParams> list = jobList.get(i);
            ParseViewJob job = new ParseViewJob(latch);
            job.params = list;

            AsyncExecutors.get().submit(job);
        }

        try {
            latch.await();
        } catch (InterruptedException e) {
            // If the wait is interrupted, the stack trace is printed and the method returns
            // without waiting for the remaining jobs.
            e.printStackTrace();
        }
    }

    /**
     * 解析属性内容区域
     * @param offset
     * @param len
     * @param v
     */
    private void parseAttrs( int offset, int len, IKaizenView v ){
        // Skips the length field and a position-plus-length pair, reads the attribute table
        // position and its byte size, then decodes each compile-type, position and length entry.
        int newPosition = offset;

        //view len
        newPosition += mProtocol.getLenWriteType().len;
        newPosition += mProtocol.getPositionWriteType().len + mProtocol.getLenWriteType().len;

        //attrs meta data
        int instructionIndex = (int) mByteBuf.idxByType(newPosition, mProtocol.getPositionWriteType() );
        newPosition += mProtocol.getPositionWriteType().len;
        int instructionCount = (int) mByteBuf.idxByType(newPosition, mProtocol.getLenWriteType() );
        newPosition += mProtocol.getLenWriteType().len;

        //atts内容区域
        int compileType;
        //当前属性项相对于索引的偏移量
        int not_mark_rd_offset = 0;
        // instructionCount is a byte size compared with the table cursor, not a count of entries.
        while( not_mark_rd_offset < instructionCount ){
            int typeOffset = instructionIndex + not_mark_rd_offset;
            //compile type
            compileType = (int) mByteBuf.idxByType(typeOffset, mProtocol.getAttrCompileTypeWriteType() );
            typeOffset += mProtocol.getAttrCompileTypeWriteType().len;
            //属性内容位置
            int Listlen1 = (int) mByteBuf.idxByType(typeOffset, mProtocol.getPositionWriteType() );
            typeOffset += mProtocol.getPositionWriteType().len;
            //获取属性内容区域长度
            int absoluteLen = (int) mByteBuf.idxByType(typeOffset, mProtocol.getLenWriteType() );
            typeOffset += mProtocol.getLenWriteType().len;

            not_mark_rd_offset += mProtocol.getAttrCompileTypeWriteType().len + mProtocol.getPositionWriteType().len + mProtocol.getLenWriteType().len;

            parseAttrsContent( compileType, Listlen1, absoluteLen, v );
        }

        return;
    }

    /**
     * 解析属性内容区域
     * @param compileType
     * @param offset attr start offset
     * @param len
     * @param v
     */
    private void parseAttrsContent( int compileType, int offset, int len, IKaizenView v ){
        // Runs on a worker thread; each item is an attribute code followed by a value sized by the
        // compile type. Only types 1, 2, 3, 4 and 6 are decoded, and any other type stores null
        // and moves the cursor only by the code width.
        int newPosition = offset;
        int compileValue = compileType;
        int findCode;

        while( newPosition < offset + len ){
            findCode = (int) mByteBuf.idxByType(newPosition, mProtocol.getAttrCodeWriteType() );
            newPosition += mProtocol.getAttrCodeWriteType().len;
            Val value = null;

            switch ( compileValue ){
                case 1://字符串
                    int indexCode = (int) mByteBuf.idxByType(newPosition, mProtocol.getIndexWriteType() );
                    newPosition += mProtocol.getIndexWriteType().len;
                    String str = getStr(indexCode);
                    value = new Val( 3, str );
                    break;
                case 2://int
                    value = new Val( 1, mByteBuf.idxInt(newPosition) );
                    newPosition += 4;
                    break;
                case 3://float
                    value = new Val( 2, mByteBuf.idxFloat(newPosition) );
                    newPosition += 4;
                    break;
                case 4://byte
                    value = new Val( 7, mByteBuf.idx(newPosition) );
                    newPosition++;
                    break;
                case 6://两个int
                    int code2 = mByteBuf.idxInt( newPosition );
                    newPosition += 4;
                    int idValLen = mByteBuf.idxInt( newPosition );
                    newPosition += 4;
                    value = new Val( 9, code2, idValLen );
                    break;
                default:
                    break;
            }

            // Each attribute is applied to its view right after it is stored, on the same worker
            // thread.
            v.getAttrs().put(findCode, value);
            executeAttrTask( (KaizenView)v, findCode, value );
        }
    }
    /**=============template end=============*/

    private void executeAttrTask(KaizenView v, int code, Val value) {
        // The view supplies the task for this attribute code, and the task receives the decoded
        // value, which is null for an unknown compile type.
        v.getKzViewTask(code).execute(v, value);
    }
}
