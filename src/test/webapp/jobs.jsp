<%@ taglib uri="http://cj.com/base64" prefix="b64" %>
encodeData[<b64:encode data="hello"> </b64:encode>|<b64:encode data="hello"/>]
encodeBody[<b64:encode>
  hello world
</b64:encode>]
decodeData[<b64:decode data="aGk=">aGVsbG8=</b64:decode>|<b64:decode data="aGk="/>]
decodeBody[<b64:decode>
  aGVs bG8g
  d29ybGQ=
</b64:decode>]
id[<b64:encode id="e" data="hi"> </b64:encode>|<b64:decode id="d">aGk=</b64:decode>|<b64:decode id="v" data="aGk="/>|<%= e %>|${d}|${v}]
