/*
 * Builds a list of site configuration objects from SAX parse events. startDocument creates the
 * list, and each opening site element starts a fresh object. Text is gathered in a shared buffer,
 * each closing field element stores the trimmed text into the current object, and the closing site
 * element appends that object to the list. Callers run a parse with this handler, then read the
 * whole list or look one site up by its encode value.
 */
package com.mitetia.mobile.parse;

import com.mitetia.mobile.vo.AuxConfigureVo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseXmlConfigure extends DefaultHandler {
	private AuxConfigureVo configureVo;
	/**
	 * Collects character data across characters calls, since SAX may deliver one text node in
	 * pieces; it is cleared only after a recognised field is stored.
	 */
	private StringBuffer buffer = new StringBuffer();
	private List<AuxConfigureVo> configureVoList;
	
	/**
	 * Returns null until a parse has started, because only startDocument creates the list.
	 */
	public List<AuxConfigureVo> getSites(){
		return configureVoList;
	}
	
	/**
	 * Scans every entry without stopping, so with duplicate encodes the last match wins; with no
	 * match it returns a new empty object rather than null.
	 */
	public AuxConfigureVo getSite(String site) {
		AuxConfigureVo ecmTemp = new AuxConfigureVo();
		for(AuxConfigureVo ecm : configureVoList){
			if(ecm.getSiteEncode().equals(site)){
				ecmTemp = ecm;
			}
		}
		return ecmTemp;
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		buffer.append(ch, start, length);
		super.characters(ch, start, length);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Closing a site adds the object without clearing the buffer; whitespace left between tags
		// is prefixed to the next field's text and removed by trim.
		if(localName.equals("site")){
			configureVoList.add(configureVo);
		}else if(localName.equals("bsyy_server_addr")){
			configureVo.setYyServicAddr(buffer.toString().trim());
			buffer.setLength(0);
		}else if(localName.equals("app_name")){
			configureVo.setAppName(buffer.toString().trim());
			buffer.setLength(0);
		}else if(localName.equals("site_encode")){
			configureVo.setSiteEncode(buffer.toString().trim());
			buffer.setLength(0);
		}else if(localName.equals("swggCatId")){
			configureVo.setSwggCatId(buffer.toString().trim());
			buffer.setLength(0);
		}else if(localName.equals("bsznCatCode")){
			configureVo.setBsznCatCode(buffer.toString().trim());
			buffer.setLength(0);
		}else if(localName.equals("ssfgCatCode")){
			configureVo.setSsfgCatCode(buffer.toString().trim());
			buffer.setLength(0);
		}else if(localName.equals("bsdtCatCode")){
			configureVo.setBsdtCatCode(buffer.toString().trim());
			buffer.setLength(0);
		}else if(localName.equals("hmdTip")){
			configureVo.setHmdTip(buffer.toString().trim());
			buffer.setLength(0);
		}else if(localName.equals("zxrdCatCode")){
			configureVo.setZxrdCatCode(buffer.toString().trim());
			buffer.setLength(0);
		}else if(localName.equals("needBindNSR")){
			configureVo.setNeedBindNSR(buffer.toString().trim());
			buffer.setLength(0);
		}

		super.endElement(uri, localName, qName);
	}
	@Override
	public void startDocument() throws SAXException {
		configureVoList = new ArrayList<AuxConfigureVo>();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if(localName.equals("site")){
			configureVo = new AuxConfigureVo();
		}
		super.startElement(uri, localName, qName, attributes);
	}
}
