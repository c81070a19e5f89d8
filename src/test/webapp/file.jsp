<%@ taglib uri="http://cj.com/base64" prefix="b64" %><b64:encode file="${param.f}"> </b64:encode>
