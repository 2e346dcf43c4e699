/*
 * Decodes one binary template into a tree of Kaizen views on the calling thread. parseTemplate
 * reads the template name and the positions of the string pool and component area,
 * prepareStringPool records where string entries live, and parseComponent walks start and end
 * markers with a stack to build the hierarchy. Each view's attribute block goes through parseAttrs
 * and parseAttrsContent, which resolve strings lazily through getStr and its cache. Fields carry
 * state between these steps, so an instance handles one decode at a time, and clear resets the
 * buffer, root and cache afterwards.
 */
package com.velreren.kaizen.kzview.parsers.binary;

import android.util.SparseArray;

import com.velreren.kaizen.kzview.IKzLayoutCreator;
import com.velreren.kaizen.kzview.KaizenFacade;
import com.velreren.kaizen.kzview.creators.KzViewCreator;
import com.velreren.kaizen.kzview.exceptions.KzBinParseException;
import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.interfaces.IKzViewGroup;
import com.velreren.kaizen.kzview.kzviews.KaizenView;
import com.velreren.kaizen.kzview.val.Val;
import com.velreren.kaizen.protocol.IProtocol;
import com.velreren.kaizen.protocol.binary.bytestream.ByteStream;
import com.velreren.kaizen.protocol.impl.ProtocolIml1;

import java.nio.charset.Charset;
import java.util.ArrayDeque;

public class TplDecoder1 implements ITplDecoder {
    private static final String TAG = "TplDecoder1";

    /**
     * Supplies every field width and marker code read below, so the byte layout follows this
     * protocol object.
     */
    private IProtocol mProtocol= new ProtocolIml1();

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
    //string池索引长度
    private int mStrPoolIndexLen;
    //string池数据位置
    private int mStrPoolStart;

    //组件区域位置
    private int mComponentStart;
    //组件区域长度
    private int mComponentLen;

    @Override
    public IKaizenView decode( ByteStream byteStream, int offset, int tplLen ) throws KzBinParseException {
        mByteBuf = byteStream;

        parseTemplate( offset, tplLen );

        IKaizenView returnView = mKzDecorView;
        // The root is copied out before clear nulls it; emptying the string cache keeps indexes
        // from this template out of the next decode.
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
        // The pool header begins with a length-width field that is skipped; then come the index
        // table's start, its byte length and the data area's start, in that order.
        newPosition += mProtocol.getLenWriteType().len;

        mStrPoolIndexStart = (int) mByteBuf.idxByType( newPosition, mProtocol.getPositionWriteType() );
        newPosition += mProtocol.getPositionWriteType().len;

        mStrPoolIndexLen = (int) mByteBuf.idxByType( newPosition, mProtocol.getLenWriteType() );
        newPosition += mProtocol.getLenWriteType().len;
        //解析string pool 数据区域
        int strPool = (int) mByteBuf.idxByType( newPosition, mProtocol.getPositionWriteType() );

        mStrPoolStart = strPool;
    }

    private String getStr( int index ){
        String returnStr = mStrMap.get( index );
        if( returnStr != null ){
            return returnStr;
        }

        //find index
        int indexSize = mProtocol.getLenWriteType().len +  mProtocol.getPositionWriteType().len;//lenPosType +  posType

        int strOffset = indexSize * index;
        // Each index entry is a position field followed by a length field. For an entry width of
        // 6, index 3 begins 18 bytes into the table and is accepted only if mStrPoolIndexLen is at
        // least 24; negative or out-of-range indexes yield null instead of an exception.
        if( index < 0 || strOffset > mStrPoolIndexLen - indexSize ) {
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

        // Cached by index so that attributes sharing a string decode it only once per template.
        mStrMap.put( index, returnStr );

        return returnStr;
    }

    private boolean inBuffer( int start, int len ){
        byte[] buf = mByteBuf.getBuffer();
        // Comparing start with buf.length - len avoids overflowing start + len; for a 10-byte
        // buffer, start 8 with len 3 fails because 8 is greater than 7.
        return buf != null && start >= 0 && len >= 0 && start <= buf.length - len;
    }
    /**=============string pool end=============*/

    /**=============template begin=============*/
    /**
     * 解析模板
     * @param offset
     * @param len
     */
    private void parseTemplate(int offset, int len ) throws KzBinParseException {
        // The template block starts with a length-width field that is skipped before the name
        // length is read.
        int newPosition = offset + mProtocol.getLenWriteType().len;

        //模板名
        int tplNameLen = (int) mByteBuf.idxByType(newPosition, mProtocol.getLenWriteType() );
        newPosition += mProtocol.getLenWriteType().len;

        // The name bytes must lie inside the buffer, otherwise the template is rejected.
        if( !inBuffer( newPosition, tplNameLen ) ){
            throw new KzBinParseException("template name is invalid");
        }
        mTplName = new String( mByteBuf.getBuffer(), newPosition, tplNameLen, Charset.forName("UTF-8") );
        newPosition += tplNameLen;

        //模板版本
        newPosition +=  mProtocol.getTplVersionWriteType().len;

        //string pool
        //索引
        newPosition += mProtocol.getLenWriteType().len + mProtocol.getPositionWriteType().len;
        // After the version and one length-plus-position pair are skipped, the next two
        // position-width fields give the string pool header offset and the pool data position; the
        // pool is set up before the component walk because include tags and string attributes call
        // getStr.
        int stringPoolIndex = (int) mByteBuf.idxByType( newPosition, mProtocol.getPositionWriteType() );
        newPosition += mProtocol.getPositionWriteType().len;

        //数据区域
        int stringPoolposition = (int) mByteBuf.idxByType( newPosition, mProtocol.getPositionWriteType() );
        // The cursor advances by the length width here, and the component start is read at the
        // resulting offset.
        newPosition += mProtocol.getLenWriteType().len;//此处按长度类型步进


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
     * Walks the component area from mComponentStart, reading a border code before each item: a
     * start code creates a view, reads its attribute block and pushes it as parent of later views,
     * and an end code pops. For start, start, end, end the stack holds one view, then two, then
     * one, then none, which ends the walk; other codes advance only by the border width.
     */
    private void parseComponent() throws KzBinParseException {
        int pos = mComponentStart;

        //用于定位父布局view组件
        ArrayDeque< IKaizenView > parentView = new ArrayDeque<>();

        int code;
        int viewCode;

        while( true ){
            //解析数据border
            code = (int) mByteBuf.idxByType(pos, mProtocol.getViewBorderWriteType() );
            pos += mProtocol.getViewBorderWriteType().len;

            // The loop also ends when the cursor, after a border code, reaches the end of the
            // component area, even with views still open.
            if( pos >= mComponentStart + mComponentLen ){
                break;
            }

            if( mProtocol.getViewStartCode() == code ) {
                //解析控件code
                viewCode = (int) mByteBuf.idxByType( pos, mProtocol.getViewCodeWriteType() );
                pos += mProtocol.getViewCodeWriteType().len;

                IKaizenView sub=null;
                //include标签
                if ( 8 == viewCode ) {
                    // View code 8 is handled as an include: the next index-width field is a string
                    // pool index naming a template, and the registered layout creator builds that
                    // template's view; with no creator registered the decode fails.
                    IKzLayoutCreator creator = KaizenFacade.getKzLayoutCreator();
                    if ( creator == null ) {
                        throw new KzBinParseException("no IKzLayoutCreator for include tag");
                    } else {
                        String tplName = getStr((int) mByteBuf.idxByType( pos, mProtocol.getIndexWriteType() ));
                        pos += mProtocol.getIndexWriteType().len;
                        sub = creator.generateKzLayout(tplName);
                    }
                } else {
                    sub = KzViewCreator.get().createKzView(viewCode);
                }

                // The cast requires every created view, including one built for an include, to be
                // a KaizenView.
                KaizenView kzView = (KaizenView) sub;
                if ( kzView == null) {
                    throw new KzBinParseException(viewCode + " kzView not find");
                }

                kzView.setTplComponentName(mTplName);

                //解析长度
                int len = (int) mByteBuf.idxByType(pos, mProtocol.getLenWriteType() );
                // A negative length is rejected before it can move the cursor backwards.
                if( len < 0 ){
                    throw new KzBinParseException("view len is invalid");
                }
                parseAttrs(pos, len, kzView);

                // The length field sits at the start of the view's body, and parseAttrs starts at
                // that same position, so len covers the whole body and this step lands on the next
                // border code.
                pos += len;

                //设置父布局
                if( parentView.isEmpty() ){
                    // The first view becomes the root and gets null layout params because it has
                    // no parent.
                    mKzDecorView = kzView;
                    kzView.setLayoutParams( null );
                }else{
                    //当父布局不为root layout时解析布局参数
                    IKzViewGroup parent = (IKzViewGroup) parentView.getFirst();
                    // The stack top is the innermost open view and is cast to IKzViewGroup, so
                    // only group views can enclose others; layout params are taken from that
                    // parent before the child is added.
                    kzView.setParent(parent);
                    kzView.setLayoutParams( parent );
                    parent.addChild(kzView);
                }

                kzView.setTimeStamp(System.currentTimeMillis());
                // Pushed last so the view becomes the parent of every view that follows until its
                // end code.
                parentView.push( kzView );
            }else if( mProtocol.getViewEndCode() == code ){
                // An end code with no open view is malformed input and fails the decode.
                if( parentView.isEmpty() ){
                    throw new KzBinParseException("view end without start");
                }
                parentView.pop();//出栈

                // Popping the root closes the tree, so bytes after it are not read.
                if( parentView.isEmpty() ){
                    break;
                }
            }
        }

        return ;
    }

    /**
     * 解析属性内容区域
     * @param offset
     * @param len
     * @param v
     */
    private void parseAttrs( int offset, int len, IKaizenView v ){
        // Skips the view's length field and a position-plus-length pair, then reads the attribute
        // table's position and its size in bytes.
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
        // instructionCount is compared with a byte offset, so it counts bytes, not entries. Each
        // entry is a compile type, a content position and a content length; with 7-byte entries, a
        // count of 14 yields two entries.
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

            // Every attribute in the region at Listlen1 is decoded with this one compile type.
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
        // Reads items until the cursor reaches offset + len; each item is an attribute code
        // followed by a value whose width depends on the compile type, as the case comments mark.
        int newPosition = offset;
        int compileValue = compileType;
        int findCode;
        int code;
        int idValLen;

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
                    value = new Val( 1, mByteBuf.idxInt( newPosition ) );
                    // A negative int also records a resource string from the pool through
                    // tryAppendIdStr.
                    tryAppendIdStr(value, value.getInt());
                    newPosition += 4;
                    break;
                case 3://float
                    float floatVal = mByteBuf.idxFloat( newPosition );
                    newPosition += 4;
                    value = new Val( 2, floatVal );
                    break;
                case 4://byte
                    byte byteVal = mByteBuf.idx( newPosition );
                    newPosition += 1;
                    value = new Val( 7, byteVal );
                    break;
                case 5://short
                    short shortVal = mByteBuf.idxShort( newPosition );
                    newPosition += 2;
                    value = new Val( 10, shortVal );
                    break;
                case 6://两个int
                    code = mByteBuf.idxInt( newPosition );
                    newPosition += 4;
                    idValLen = mByteBuf.idxInt( newPosition );
                    newPosition += 4;
                    value = new Val( 9, code, idValLen );

                    // Only the first of the two ints is checked for a resource string.
                    tryAppendIdStr(value, code);
                    break;
                // An unknown compile type stores null under the code, and the cursor then advances
                // only by the code width.
                default:
                    break;
            }

            v.getAttrs().put( findCode, value );
        }
    }
    /**=============template end=============*/

    /**
     * 尝试追加Android资源字符串
     * @param val
     * @param value
     */
    private void tryAppendIdStr(Val val, int value){
        // A negative value holds the negated pool index: -5 looks up string 5, while zero and
        // positive values leave the Val unchanged.
        if(value < 0){
            val.setIdResStr(getStr(value * -1));
        }
    }
}
