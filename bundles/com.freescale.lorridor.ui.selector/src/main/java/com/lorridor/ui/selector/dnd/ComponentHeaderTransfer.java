/*
 * Converts arrays of component headers to and from a byte format so they can travel through SWT
 * drag and drop under one registered type name. A single shared instance serves both drag sources
 * and drop adapters. The stream holds a header count followed by one record per header. Each
 * record starts with the class name and a flag that says whether it is a group of nested headers,
 * written recursively, or a single header with its fields in a fixed order. writeHeader and
 * readHeader must keep exactly the same field order and types, or every later field is misread.
 */
package com.lorridor.ui.selector.dnd;

import com.lorridor.core.BeanHeader;
import com.lorridor.core.IComponentHeader;
import com.lorridor.core.PEApi;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.internal.MultipleBeanHeader;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.text.UtilsText;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

public class ComponentHeaderTransfer extends ByteArrayTransfer {

    private static ComponentHeaderTransfer instance = new ComponentHeaderTransfer();
    
    @NonNull private static final String TYPE_NAME = "component-header-transfer-format";  
    /**
     * Registered with SWT when the class loads; getTypeIds and getTypeNames expose only this one
     * id and name.
     */
    private static final int TYPEID = registerType(TYPE_NAME); 
    
    /**
     * Return the singleton instance of this class. 
     * 
     * @return Instance of this class
     */
    public static ComponentHeaderTransfer getInstance() {
        return instance;
    }

    protected int[] getTypeIds() {
        return new int[] {TYPEID};
    }

    protected String[] getTypeNames() {
        return new String[] {TYPE_NAME};
    }
    
    /**
     * If serialization fails, nothing is written to the transfer data.
     */
    protected void javaToNative(Object object, TransferData transferData) {
        byte[] bytes = toByteArray((IComponentHeader[])object);
        if (bytes != null) {
            super.javaToNative(bytes, transferData);
        }
    }

    /**
     * Writes the header count first. Returns null when writing throws an IOException, for example
     * for a string longer than writeUTF's 65535-byte encoded limit.
     */
    public byte[] toByteArray(IComponentHeader[] baseBeanHeaders) {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(byteOut);
        byte[] bytes = null;
        try {
            out.writeInt(baseBeanHeaders.length);
            for(int i = 0; i < baseBeanHeaders.length; i++){
                writeHeader(baseBeanHeaders[i], out);
            }
            out.close();
            bytes = byteOut.toByteArray();
        } catch (IOException e) {
            
        }
        return bytes;
    }
    
    protected Object nativeToJava(TransferData transferData) {
        byte[] bytes = (byte[]) super.nativeToJava(transferData);
        return fromByteArray( bytes);
    }
    
    /**
     * Reads the count, then that many records. Truncated or malformed data ends in an IOException
     * and a null result, never a partial array.
     */
    public IComponentHeader[] fromByteArray(byte[] bytes) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        try {
            int n = in.readInt();
            int idx = 0;
            IComponentHeader[] objArray = new IComponentHeader[n];
            while (n-- > 0) {
                objArray[idx++] = readHeader(in);
            }
            return objArray;
        } catch (IOException e) {
            return null;
        }
    }
    
    private IComponentHeader readHeader(DataInputStream in) throws IOException {
        // The class name is written but ignored here: reading always rebuilds either a
        // MultipleBeanHeader or a BeanHeader.
        in.readUTF(); // skip class name
        boolean multiple = in.readBoolean();
        if (multiple) {
            MultipleBeanHeader header = new MultipleBeanHeader();
            int cnt = in.readInt();
            while (cnt-- > 0) {
                IComponentHeader h = readHeader(in);
                header.addHeader(h);
                // Each child overwrites the group's UI type, so a group with three children ends
                // up with the third child's UI type.
                header.setTypeUI(h.getTypeForUI());
            }
            return header;
        }
        
        // Fields are read in the order writeHeader wrote them. Values that writeHeader turned from
        // null into empty strings come back as empty strings.
        BeanHeader header = new BeanHeader();
        header.category = in.readUTF();
        header.description = in.readUTF();
        header.icon = in.readUTF();
        header.level = in.readUTF();
        header.name = in.readUTF();
        header.requestedType = in.readUTF();
        header.type = in.readUTF();
        header.uiType = in.readUTF();
        header.cpubean = in.readBoolean();
        header.forSharingOnly = in.readBoolean();
        header.template = in.readBoolean();
        header.baseComponentRepository = in.readUTF();
        header.setUUID(in.readUTF());
        String cwMcuNameAttribute = in.readUTF();
        // An absent attribute was written as an empty string, so the attribute is set only when
        // text is present.
        if(!UtilsText.isEmpty(cwMcuNameAttribute)){
            header.setAttribute("CW_MCU_NAME", cwMcuNameAttribute);
        }
        header.originRepository = in.readUTF();
        int cntSharedData = in.readInt();
        // A count of zero creates no list, so an empty list and a missing list read back the same
        // way, leaving the field at its default.
        if (cntSharedData > 0) {
            header.sharedDataList = new ArrayList<String>(cntSharedData);
        }
        if(header.sharedDataList != null){
            while(cntSharedData-- > 0){
                header.sharedDataList.add(in.readUTF());
            }
        }

        String compRepURL = in.readUTF();
        String compName = in.readUTF();
        boolean isProcessor = in.readBoolean();
        boolean isTemplate = in.readBoolean();
        // The component reference is looked up again by repository URL and name, and the two flags
        // pick one of four lookups. For example, isTemplate false with isProcessor true calls
        // getProcessorComponentByName. With an empty URL or name, or an unknown repository, the
        // reference stays unset.
        if (!UtilsText.isEmpty(compRepURL) && !(compName == null || compName.isEmpty())) {
            IComponentRepository compRep = PEApi.getPEApplicationNonNull().getComponentRepositoryCenter().findRepositoryByUrl(compRepURL);
            if (compRep != null) {
                if (isTemplate) {
                    if (isProcessor) {
                        header.componentReference = compRep.getProcessorTemplateByName(compName);
                    } else {
                        header.componentReference = compRep.getNonProcessorTemplateByName(compName);
                    }
                } else {
                    if (isProcessor) {
                        header.componentReference = compRep.getProcessorComponentByName(compName);
                    } else {
                        header.componentReference = compRep.getNonProcessorComponentByName(compName);
                    }
                }
            }
        }
        return header;
    }
    
    private void writeHeader(IComponentHeader header, DataOutputStream out) throws IOException {
        // The class name leads every record, nested ones included.
        out.writeUTF(header.getClass().getCanonicalName());
        if (header instanceof MultipleBeanHeader) {
            out.writeBoolean(true);
            MultipleBeanHeader mheader = (MultipleBeanHeader) header;
            // A group writes its child count and then each child as a full record, recursively.
            out.writeInt(mheader.size());
            for (IComponentHeader nestedHeader: mheader.getHeaders()) {
                writeHeader(nestedHeader, out);
            }
            return;
        } else {
            out.writeBoolean(false);
        }
        out.writeUTF(header.getCategory());
        // Fields wrapped in safeString may be null and are written as empty strings.
        out.writeUTF(safeString(header.getDescription()));
        out.writeUTF(safeString(header.getIcon()));
        out.writeUTF(safeString(header.getLevel()));
        out.writeUTF(header.getName());
        out.writeUTF(header.getRequestedType());
        out.writeUTF(header.getType());
        out.writeUTF(header.getTypeForUI());
        out.writeBoolean(header.isCpuBean());
        out.writeBoolean(header.isForSharingOnly());
        out.writeBoolean(header.isTemplate());
        out.writeUTF(safeString(header.getBaseComponentRepository()));
        out.writeUTF(safeString(header.getUUID()));
        out.writeUTF(safeString((String)header.getAttribute("CW_MCU_NAME")));
        out.writeUTF(safeString(header.getOriginRepository()));
        List<String> sharedDataList = header.getSharedDataList();
        if (sharedDataList != null) {
            out.writeInt(sharedDataList.size());
            for(String sharedData: sharedDataList) {
                out.writeUTF(sharedData);
            }
        } else {
            out.writeInt(0);
        }
        IComponentReference compRef = header.getComponentReference();
        if (compRef != null) {
            out.writeUTF(compRef.getRepository().getURL());
            out.writeUTF(compRef.getName());
            out.writeBoolean(compRef.isProcessor());
            out.writeBoolean(compRef.isTemplate());
        } else {
            // Without a reference, an empty URL and an empty name are written. The reader then
            // skips the lookup, so the two true flags are only placeholders that keep the field
            // layout the same.
            out.writeUTF("");
            out.writeUTF("");
            out.writeBoolean(true);
            out.writeBoolean(true);
        }
    }
    
    private String safeString(String text) {
        return text == null? "": text;
    }
}
